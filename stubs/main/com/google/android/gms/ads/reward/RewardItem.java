// Stand-in for Google Mobile Ads (not served here): a fixed reward.
package com.google.android.gms.ads.reward;

public class RewardItem {

    public String getType() {
        return "credits";
    }

    public int getAmount() {
        return 1;
    }
}
