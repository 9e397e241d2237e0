/*
 * Lets the player add credits in three ways: a +100 bonus, a rewarded video ad worth 2000, and
 * three in-app products of 100,000, 1,000,000 and 100,000,000 credits. onCreateView starts the ad
 * load and the billing connection. Once billing is ready, onSkuDetailsResponse fills the product
 * rows and wires their clicks to the purchase flow. onPurchasesUpdated then adds to the balance in
 * Store and consumes each purchase. Ad callbacks and onClick switch the button backgrounds between
 * the enabled and disabled looks, and lastClaimedCredits is shared by claimPlus100 and onClick to
 * decide whether +100 may be claimed.
 */
package pt.jalvelix.simple.slots;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pt.jalvelix.simple.slots.config.Analytics;
import pt.jalvelix.simple.slots.storage.Store;

/**
 * A simple {@link Fragment} subclass.
 */
public class MoreCreditsFragment extends Fragment implements View.OnClickListener, PurchasesUpdatedListener,
        ConsumeResponseListener, SkuDetailsResponseListener, RewardedVideoAdListener {

    private View plus100Button;
    private View videoAdButton;
    /**
     * Balance written by the last +100 claim; a claim is refused while the stored balance still
     * equals it.
     */
    private long lastClaimedCredits;
    private SoundPlayer sounds;
    private RewardedVideoAd rewardedAd;
    private BillingClient billingClient;
    private View rootView;

    public MoreCreditsFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_more, container, false);

        // Reset with every new view, so the next +100 claim is accepted unless the balance is
        // exactly 0.
        lastClaimedCredits = 0;

        Context ctx = getContext();
        rewardedAd = MobileAds.getRewardedVideoAdInstance(ctx);
        rewardedAd.setRewardedVideoAdListener(this);
        // Loading starts at once so an ad may be ready before the first tap; the outcome arrives
        // in onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
        rewardedAd.loadAd(getString(R.string.rewarded_video),
                new AdRequest.Builder().build());

        // setup IAB client
        billingClient = BillingClient.newBuilder(ctx)
                .setListener(this)
                .build();
        // The connection is asynchronous, so the product query runs only after setup reports
        // response code 0; the disconnect callback is empty.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Billing response OK
                if (billingResponseCode == 0) {
                    List<String> skuList = new ArrayList<>(3);
                    skuList.add("100000000_credits");
                    skuList.add("1000000_credits");
                    skuList.add("100000_credits");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType("inapp");
                    // Results go to onSkuDetailsResponse on this fragment; the three ids are the
                    // same ones onPurchasesUpdated matches when adding credits.
                    billingClient.querySkuDetailsAsync(params.build(), MoreCreditsFragment.this);
                }
            }
        });

        videoAdButton = this.rootView.findViewById(R.id.more_credits_video_ad_btn);
        videoAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchVideoAd();
            }
        });

        plus100Button = this.rootView.findViewById(R.id.more_credits_plus_100_btn);
        plus100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                claimPlus100();
            }
        });

        // The host activity is cast to A, so this fragment must be attached to one; it receives
        // this fragment through setMoreCreditsListener and supplies the SoundPlayer.
        A activity = (A) getActivity();
        activity.setMoreCreditsListener(this);

        sounds = activity.getSoundManager();

        return this.rootView;
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> list) {
        // Any non-null list is processed. Credits accumulate over the whole list, starting from
        // the stored balance: for example, 5,000 plus one "1000000_credits" purchase stores
        // 1,005,000.
        if (list != null) {
            Store store = Store.peekInstance();
            long credits = store.getCredits();

            for (Purchase purchase : list) {
                switch (purchase.getSku()) {
                    case "100000000_credits":
                        credits += 100000000L;
                        break;
                    case "1000000_credits":
                        credits += 1000000L;
                        break;
                    case "100000_credits":
                        credits += 100000L;
                        break;
                    default:
                        // An unknown sku adds nothing, but the balance is still saved and the
                        // purchase consumed below.
                        Analytics.logEvent("onPurchasesUpdated default: " + purchase.getSku());
                }

                // Save the credits and consume the purchase so it can be bought again
                store.setCredits(credits);

                // The consume result goes to onConsumeResponse, which does nothing with it.
                billingClient.consumeAsync(purchase.getPurchaseToken(), this);
            }
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The video button stays greyed out until onRewardedVideoAdLoaded reports the next ad.
        videoAdButton.setBackground(
                getContext().getResources().getDrawable(R.drawable.bg_box_disabled));

        // Load the next video ad
        rewardedAd.loadAd(getString(R.string.rewarded_video),
                new AdRequest.Builder().build());
    }

    public void watchVideoAd() {
        Analytics.markClickedVideoOnce(getContext());

        // Only a loaded ad can be shown; otherwise the error sound plays and the early tap is
        // recorded.
        if (rewardedAd.isLoaded()) {
            sounds.playClick();

            rewardedAd.show();

            Analytics.markRewardShowed(getContext());

        } else {
            sounds.playError();

            Analytics.markRewardTooSoon(getContext());

        }
    }

    public void claimPlus100() {
        long current = Store.peekInstance().getCredits();

        // A claim is refused while the balance still equals the value the previous claim wrote.
        // With 500 credits, the first tap stores 600 and remembers 600. A second tap sees 600 and
        // plays the error sound. Once a spin or a reward changes the balance, a tap is accepted
        // again.
        if (current != lastClaimedCredits) {
            sounds.playClick();
            lastClaimedCredits = current + 100L;
            Store.peekInstance().setCredits(lastClaimedCredits);
            Analytics.markClickedPlus100Once(getContext());
            plus100Button.setBackground(
                    getContext().getResources().getDrawable(R.drawable.bg_box_disabled));

        } else {
            sounds.playError();
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing until onCreateView has built the view.
        if (rootView == null) {
            return;
        }
        // Disable plus 100 credits for a second click
        int backgroundId = (Store.peekInstance().getCredits() == lastClaimedCredits)
                ? R.drawable.bg_box_disabled : R.drawable.bg_box_credit;
        plus100Button.setBackground(
                getContext().getResources().getDrawable(backgroundId));

        // A ready ad re-enables the video button through the same handler the ad SDK calls;
        // otherwise a new load is started.
        if (rewardedAd.isLoaded()) {
            onRewardedVideoAdLoaded();

        } else {
            // preload a video ad
            rewardedAd.loadAd(getString(R.string.rewarded_video),
                    new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Restores the active look that onRewardedVideoAdClosed replaced with the disabled one.
        videoAdButton.setBackground(
                getContext().getResources().getDrawable(R.drawable.bg_box_credit));
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Analytics.logVideoOpened();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The failure is only recorded; the video button keeps its current look and no new load is
        // started here.
        Analytics.setRewardFailed(getContext(), errorCode);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Analytics.logVideoRewarded();

        Analytics.markRewarded(getContext());

        // The reward is a fixed 2000 credits, whatever the RewardItem holds. Because the balance
        // changed, the +100 button is shown enabled again.
        Store.peekInstance().setCredits(Store.peekInstance().getCredits() + 2000L);

        plus100Button.setBackground(
                getContext().getResources().getDrawable(R.drawable.bg_box_credit));

    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        // Response code 0 is the billing OK code; on any other code or a null list the product
        // rows stay hidden.
        if (responseCode == 0 && skuDetailsList != null) {
            LinearLayout iapLayout = rootView.findViewById(R.id.inAppLL);
            // Each title has any occurrence of the app name in parentheses removed before it is
            // displayed.
            String appNameSuffix = "(" + getResources().getString(R.string.app_name) + ")";

            // Shortest title first
            Collections.sort(skuDetailsList, new Comparator<SkuDetails>() {
                @Override

                public int compare(SkuDetails lhs, SkuDetails rhs) {
                    // Sorts by ascending title length, and the sorted position decides which row
                    // of inAppLL shows each product.
                    return lhs.getTitle().length() - rhs.getTitle().length();
                }
            });

            // Product i is bound to child i of inAppLL, so the layout needs at least as many
            // children as there are products returned.
            for (int i = skuDetailsList.size() - 1; i >= 0; i--) {
                View iapView = iapLayout.getChildAt(i);
                final SkuDetails skuDetails = skuDetailsList.get(i);

                String title = skuDetails.getTitle().replace(appNameSuffix, "");
                title = title.trim();
                final String price = skuDetails.getPrice();

                final TextView titleView = iapView.findViewById(R.id.inAppTVd);
                final TextView priceView = iapView.findViewById(R.id.inAppTVp);

                titleView.setText(title);
                priceView.setText(price);

                final String sku = skuDetails.getSku();

                iapView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.markClickedIapOnce(getContext());

                        BillingFlowParams flowParams
                                = BillingFlowParams.newBuilder()
                                .setSku(sku)
                                .setType("inapp")
                                .build();
                        // launchBillingFlow returns a code at once; the result of a normal
                        // purchase arrives later in onPurchasesUpdated.
                        int responseCode = billingClient.launchBillingFlow(getActivity(), flowParams);
                        // Item already owned
                        if (responseCode == 7) {
                            Analytics.logEvent("Had ITEM_ALREADY_OWNED on IAP click");
                            // Replays the purchases that billing still holds through
                            // onPurchasesUpdated, which credits and consumes them so the product
                            // can be bought again.
                            onPurchasesUpdated(responseCode,
                                    billingClient.queryPurchases("inapp").getPurchasesList());
                        }
                    }
                });
            }
            // The rows become visible only after they have been filled.
            iapLayout.setVisibility(View.VISIBLE);
        }
    }
}
