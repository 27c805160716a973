// Stand-in for the Wearable UI library's grid adapter (not served by any registry): a grid of
// fragments, rows by columns, with a background per row.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;

public abstract class FragmentGridPagerAdapter {

    final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    public Drawable getBackgroundForRow(int row) {
        return null;
    }
}
