package com.org.app.lorvelor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvelor.R;
import com.org.app.lorvelor.addprofpage.ProfPageActivity;
import com.org.app.lorvelor.addsalon.MySalonActivity;
import com.org.app.lorvelor.common.AppUsersAuth;
import com.org.app.lorvelor.common.Preference;
import com.org.app.lorvelor.common.TypefaceSpan;
import com.org.app.lorvelor.db.DBHelper;
import com.org.app.lorvelor.fragments.FavoriteFragment;
import com.org.app.lorvelor.fragments.MessageFragment;
import com.org.app.lorvelor.fragments.SearchFragment;
import com.org.app.lorvelor.interfaces.ClaimListener;
import com.org.app.lorvelor.job.FetchAmenitiesJob;
import com.org.app.lorvelor.job.FetchProfessionalTypeJob;
import com.org.app.lorvelor.job.FetchSalonTypeJob;
import com.org.app.lorvelor.managers.AppJobManager;

/**
 * The main screen: search, favourites and (when the user's type has chat) messages in tabs. Its
 * menu opens the filter of the list shown in the search tab, the user's salons and page, and the
 * account screens.
 */
public class SalonActivity extends BaseActivity implements ClaimListener {

    /** Set by SalonTypeActivity while it is showing, so the filter is not opened twice. */
    public static boolean IS_FILTER_ACTIVITY_OPEN = false;
    /** 1 when the search tab lists salons, 2 when it lists professional pages. */
    public static int CURRENT_FILTER_TYPE = 1;
    private static TabsAdapter tabsAdapter;

    private Toolbar toolbar;
    private TabLayout tabs;
    private ProgressBar pBar;
    private RelativeLayout ll1;
    private ViewPager pager;
    private SearchFragment searchFragment;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_salon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        ll1 = (RelativeLayout) findViewById(R.id.ll1);
        pager = (ViewPager) findViewById(R.id.pager);
        setSupportActionBar(toolbar);
        SpannableString title = new SpannableString(getString(R.string.app_name));
        title.setSpan(new TypefaceSpan(this, "Ubuntu-Bold.ttf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(title);

        tabsAdapter = new TabsAdapter();
        pager.setAdapter(tabsAdapter);
        tabs.setupWithViewPager(pager);

        // The type, amenity and profession lists feed the tables that the filter and the salon
        // and page editors read.
        String token = Preference.getInstance(this).getString("token");
        AppJobManager.getJobManager().addJobInBackground(new FetchSalonTypeJob(token));
        AppJobManager.getJobManager().addJobInBackground(new FetchAmenitiesJob(token));
        AppJobManager.getJobManager().addJobInBackground(new FetchProfessionalTypeJob(token));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A change of user type elsewhere can add or remove the messages tab and the menu items.
        if ("1".equals(Preference.getInstance(this).getString("fromprofileupdate"))) {
            Preference.getInstance(this).put("fromprofileupdate", "0");
            notifyMyAdapter();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onDestroy() {
        if (tabsAdapter == pager.getAdapter()) {
            tabsAdapter = null;
        }
        super.onDestroy();
    }

    /** Rebuilds the tabs, e.g. after a logout or a change of user type. */
    public static void notifyMyAdapter() {
        if (tabsAdapter != null) {
            tabsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClaimSuccess() {
        // The claimed salon now belongs to the user, whose type may have changed to claim it.
        notifyMyAdapter();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_salon, menu);
        menu.findItem(R.id.action_school_info).setVisible(AppUsersAuth.getInstance(this).isStudentTypeUser());
        menu.findItem(R.id.action_my_salons).setVisible(AppUsersAuth.getInstance(this).isSalonFeatureAvailable());
        menu.findItem(R.id.action_my_page).setVisible(AppUsersAuth.getInstance(this).isProfessionalPageFeatureAvailable());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            if (!IS_FILTER_ACTIVITY_OPEN && searchFragment != null) {
                IS_FILTER_ACTIVITY_OPEN = true;
                // Started from the fragment, which applies the result (request code 2).
                searchFragment.startActivityForResult(new Intent(this, SalonTypeActivity.class).putExtra("show_list_type", CURRENT_FILTER_TYPE), 2);
            }
        } else if (id == R.id.action_my_salons) {
            startActivity(new Intent(this, MySalonActivity.class));
        } else if (id == R.id.action_my_page) {
            // Add mode until the user has a page, as in the search tab's link.
            Integer pageId = DBHelper.getInstance(this).getUserInfo().getProf_page_id();
            startActivity(new Intent(this, ProfPageActivity.class).putExtra("page_mode", pageId == null || pageId == 0 ? "add" : "edit"));
        } else if (id == R.id.action_my_profile) {
            startActivity(new Intent(this, MyProfileActivity.class).putExtra("from", "manage"));
        } else if (id == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class).putExtra("from", "manage"));
        } else if (id == R.id.action_switch_type) {
            startActivity(new Intent(this, SwitchUserType.class).putExtra("from_manage", true));
        } else if (id == R.id.action_change_user) {
            startActivity(new Intent(this, ShowChangeUserActivity.class).putExtra("title", item.getTitle().toString()).putExtra("content", ""));
        } else if (id == R.id.action_school_info) {
            startActivity(new Intent(this, StudentSchoolInfo.class).putExtra("isedit", true));
        } else if (id == R.id.action_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new SearchFragment() : position == 1 ? new FavoriteFragment() : new MessageFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                searchFragment = (SearchFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A logout rebuilds the tabs after the stored user is gone: no messages tab then.
            if (DBHelper.getInstance(SalonActivity.this).getUserInfo().getType() == null) {
                return 2;
            }
            return AppUsersAuth.getInstance(SalonActivity.this).isChatFeatureAvailable() ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_search : position == 1 ? R.string.tab_favourites : R.string.tab_messages);
        }
    }
}
