/*
 * Inflates a single layout whose resource id newInstance stores in the fragment's arguments;
 * onCreateView reads it back.
 */
package pt.jalvelix.simple.slots.paytable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pt.jalvelix.simple.slots.R;

public class LayoutFragment extends Fragment {

    public static LayoutFragment newInstance(int layoutId) {

        LayoutFragment fragment = new LayoutFragment();

        Bundle args = new Bundle();

        args.putInt("LayoutId", layoutId);
        // Passing the id through arguments keeps it when the framework recreates the fragment.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();

        // A fragment created without arguments falls back to the frag_fs layout.
        int layoutId = args == null ? R.layout.frag_fs : args.getInt("LayoutId");

        return inflater.inflate(layoutId, container, false);
    }
}
