/*
 * Supplies a fixed list of fragments and their tab titles to a ViewPager, and records the
 * fragment-manager tag of each page by position when the page is instantiated.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> cam_list;
    private String[] titleList;
    private Map<Integer, String> mFragmentTags;

    public LCTabAdapter(@NonNull FragmentManager fm,List<Fragment> list,List<String> title) {
        super(fm);

        this.cam_list = list;
        this.mFragmentTags = new HashMap<Integer, String>();
        // The titles are copied into an array sized to the list. The page count comes from this
        // array, so the fragment list must hold at least as many entries as there are titles, or
        // getItem throws.
        this.titleList = new String[title.size()];
        this.titleList = title.toArray(this.titleList);
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return cam_list.get(i);
    }

    @Override
    public int getCount() {
        return titleList.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass either reattaches the fragment already in the manager or adds the one
        // from getItem. In both cases its tag is then stored under the position, replacing any
        // earlier value.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            mFragmentTags.put(position, tag);
        }
        return obj;
    }
}
