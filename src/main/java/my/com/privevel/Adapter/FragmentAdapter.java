/*
 * Gives a view pager its pages from a list the caller owns. The list is stored, not copied, so its
 * order and size set the pages. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible
 * page.
 */
package my.com.privevel.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragList = fragList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragList.get(position);
    }

    public String getFragmentTag(int position) {
        return fragList.get(position).toString();
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
