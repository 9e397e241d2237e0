/*
 * Supplies the four pages of the paytable pager: symbol payouts, the frag_fs and frag_wl layouts
 * through LayoutFragment, and the credits page.
 */
package pt.jalvelix.simple.slots.paytable;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import pt.jalvelix.simple.slots.MoreCreditsFragment;
import pt.jalvelix.simple.slots.R;

public class PayTablePagerAdapter extends FragmentPagerAdapter {
    public PayTablePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            // default falls through into case 0, so any position outside 0 to 3 returns the payout
            // page instead of leaving fragment unset.
            default:
            case 0:
                fragment = new PayTableInfoFragment();
                break;
            case 1:
                fragment = LayoutFragment.newInstance(R.layout.frag_fs);
                break;
            case 2:
                fragment = LayoutFragment.newInstance(R.layout.frag_wl);
                break;
            case 3:
                fragment = new MoreCreditsFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
