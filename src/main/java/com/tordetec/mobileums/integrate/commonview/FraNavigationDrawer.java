/*
 * Builds a side navigation drawer whose rows are shown or hidden according to IumsApp.mOemAppName,
 * and whose clicks are passed to the host activity through NavigationDrawerCallbacksClick as the
 * clicked row's view id. onAttach stores the host as that callback. onCreate reads the saved
 * position and a shared-preferences flag recording whether the drawer was ever opened.
 * onCreateView inflates and wires the rows. The host must then call setUp with the container id
 * and the DrawerLayout, and only after that do open, close and orientation handling have a layout
 * and toggle to act on.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

public class FraNavigationDrawer extends Fragment {

    private String TAG = FraNavigationDrawer.class.getSimpleName();

    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Contract the host activity must implement. onNavigationItem receives the view id of the
     * clicked row (for example R.id.layoutHelp), so the host switches on layout ids, not list
     * positions.
     */
    public static interface NavigationDrawerCallbacksClick {
        void onNavigationItem(int id);
    }

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentSelectedPosition and onCreate
     * reads it back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Default shared-preferences key holding true once the drawer has been opened at least once,
     * which stops setUp from opening it automatically.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacksClick mCallbacksClick;

    /**
     * Created in setUp and null until then; it links the drawer's open and close events to menu
     * refreshes and to the learned flag.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Null until setUp. isDrawerOpen checks for null, but open, close and onConfigurationChanged
     * use it directly, so they need setUp to have run first.
     */
    public DrawerLayout mDrawerLayout;
    /**
     * This fragment's container view in the activity, looked up in setUp; it is the drawer view
     * passed to openDrawer, closeDrawer and isDrawerOpen.
     */
    private View mFragmentContainerView;

    /**
     * Starts at 0 on a fresh creation and is otherwise restored from the saved Bundle.
     */
    private int mCurrentSelectedPosition = 0;

    private boolean mUserLearnedDrawer;

    /**
     * True when onCreate received a non-null Bundle, meaning the fragment is being recreated;
     * setUp then skips the first-run auto-open.
     */
    private boolean mFromSavedInstanceState;

    private LinearLayout mLayoutDrawerMenu;
    private LinearLayout mLayoutVersion;
    private LinearLayout mLayoutOption, mLayoutDeviceMgr, mLayoutEvent, mLayoutCapture, mLayoutPrivacyPolicy, mLayoutHelp, mLayoutPushSetting, mLayoutPasswordLock;
    private RelativeLayout mLayoutRootView;
    // Navigation Drawer

    private TextView mTvName; //IUMS
    private TextView mTvVersion;  // Version
    private ImageView mImIcon; //ICON

    /**
     * Used in onCreateView to read the version name shown in the drawer header.
     */
    private AppPackageManager mAppMgr;

    /**
     * A public no-argument constructor lets the fragment framework re-instantiate the fragment on
     * recreation.
     */
    public FraNavigationDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The learned flag is read here, before any view exists, so that setUp can later decide
        // whether to auto-open the drawer.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);


        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState
                    .getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in options-menu callbacks, although onCreateOptionsMenu
        // adds nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself;
        // the root is kept in the public mView field.
        mView = inflater.inflate(R.layout.fra_navigation_drawer, container,
                false);

        mLayoutDrawerMenu = (LinearLayout) mView.findViewById(R.id.layoutDrawerMenu); //Navigation Layout

        mLayoutVersion = (LinearLayout) mView
                .findViewById(R.id.layoutVersion_name);

        mLayoutOption = (LinearLayout) mView
                .findViewById(R.id.layoutOption);

        mLayoutDeviceMgr = (LinearLayout) mView
                .findViewById(R.id.layoutDeviceMgr);

        mLayoutEvent = (LinearLayout) mView
                .findViewById(R.id.layoutEvent);

        mLayoutCapture = (LinearLayout) mView
                .findViewById(R.id.layoutCapture);

        mLayoutPrivacyPolicy = (LinearLayout) mView
                .findViewById(R.id.layoutPrivacyPolicy);

        mLayoutHelp = (LinearLayout) mView
                .findViewById(R.id.layoutHelp);

        mLayoutPushSetting  = (LinearLayout) mView
                .findViewById(R.id.layoutPush);

        mLayoutPasswordLock  = (LinearLayout) mView
                .findViewById(R.id.layoutPasswordLock);

        mTvName = (TextView) mView.findViewById(R.id.tvAppName);

        mTvVersion = (TextView) mView.findViewById(R.id.tvVersion);

        mImIcon = (ImageView) mView.findViewById(R.id.imIcon);

        // The icon is chosen by an exact, case-sensitive match on the OEM app name; any name not
        // listed falls back to the default icon.
        if (IumsApp.mOemAppName.equals("specoplayer")) {
            mImIcon.setImageResource(R.drawable.icon_ralvivel);
        } else if (IumsApp.mOemAppName.equals("mgate")) {
            mImIcon.setImageResource(R.drawable.icon_tnh);
        } else if (IumsApp.mOemAppName.equals("mdviewer")) {
            mImIcon.setImageResource(R.drawable.mdviewer_icon);
        } else {
            mImIcon.setImageResource(R.drawable.icon_iums);
        }

        mAppMgr = new AppPackageManager(getActivity());

        String version = mAppMgr.getVersionName();

        // The first OEM value gets a fixed display title; every other value is shown unchanged as
        // the app name.
        if (IumsApp.mOemAppName.equals("specoplayer")) {
            mTvName.setText("Ralvivel Player");
        } else {
            mTvName.setText(IumsApp.mOemAppName);
        }

        // For example, a version name of 1.2.3 displays as "Ver.1.2.3".
        mTvVersion.setText("Ver." + version);

        //SPECO에서만 사용
        if (IumsApp.mOemAppName.equals("specoplayer")) {
            mLayoutPasswordLock.setVisibility(View.VISIBLE);
        } else {
            mLayoutPasswordLock.setVisibility(View.GONE);
        }

        // Each recognised OEM name hides its own subset of rows with GONE, so the hidden rows take
        // no space; any other name leaves these rows as the layout defines them.
        if (IumsApp.mOemAppName.equals("mgate")) {
            mLayoutDeviceMgr.setVisibility(View.GONE);
            mLayoutEvent.setVisibility(View.GONE);
            mLayoutPrivacyPolicy.setVisibility(View.GONE);
            mLayoutPushSetting.setVisibility(View.GONE);
        } else if (IumsApp.mOemAppName.equals("mdviewer")) {
            mLayoutEvent.setVisibility(View.GONE);
            mLayoutPushSetting.setVisibility(View.GONE);
        } else if(IumsApp.mOemAppName.equals("specoplayer")){
            mLayoutDeviceMgr.setVisibility(View.GONE);
            mLayoutEvent.setVisibility(View.GONE);
            mLayoutPushSetting.setVisibility(View.GONE);
        }

        // Each row reports its own layout id. The listeners read mCallbacksClick at click time, so
        // they reach whichever host onAttach stored.
        mLayoutOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacksClick.onNavigationItem(mLayoutOption.getId());
            }
        });

        mLayoutDeviceMgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacksClick.onNavigationItem(mLayoutDeviceMgr.getId());
            }
        });

        mLayoutEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacksClick.onNavigationItem(mLayoutEvent.getId());
            }
        });

        mLayoutCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacksClick.onNavigationItem(mLayoutCapture.getId());
            }
        });


        mLayoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacksClick.onNavigationItem(mLayoutPrivacyPolicy.getId());
            }
        });


        mLayoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacksClick.onNavigationItem(mLayoutHelp.getId());
            }
        });

        mLayoutPushSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacksClick.onNavigationItem(mLayoutPushSetting.getId());
            }
        });


        mLayoutPasswordLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallbacksClick.onNavigationItem(mLayoutPasswordLock.getId());
            }
        });

        return mView;

    }

    /**
     * Returns false before setUp, while mDrawerLayout is still null, instead of failing.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null
                && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Uses getActivity(), so it must be called while the fragment is attached. fragmentId is the
     * id of this fragment's container in the activity layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // R.drawable.icon is the drawer indicator image; the two zeros are the open and close
        // content-description resource ids.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                mDrawerLayout, R.drawable.icon, 0, 0) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is removed, and isAdded guards the
                // getActivity() calls that follow.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // On the first opening ever, the flag is saved with apply(), which writes in the
                // background, so later launches do not auto-open the drawer.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit()
                            .putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().invalidateOptionsMenu();
            }
        };

        // The drawer opens automatically only on a first run that is not a recreation. For
        // example, learned=false with no saved Bundle opens it, while a saved Bundle prevents it
        // even if the user never opened the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // syncState is posted so it runs after the DrawerLayout has laid out and restored its open
        // or closed state, which keeps the indicator matching that state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle is what makes the onDrawerOpened and onDrawerClosed overrides
        // above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Throws if the host does not implement NavigationDrawerCallbacksClick, so the mismatch
     * surfaces when the fragment attaches rather than on the first click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacksClick = (NavigationDrawerCallbacksClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the fragment does not keep the old activity.
        mCallbacksClick = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Adds no items; the override exists alongside the setHasOptionsMenu(true) call in
     * onActivityCreated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In portrait the toggle updates for the new configuration and the DrawerLayout is shown;
        // in landscape the whole DrawerLayout is hidden with GONE; other orientations change
        // nothing. Both cases need setUp to have run.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                mDrawerToggle.onConfigurationChanged(newConfig);
                mDrawerLayout.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mDrawerLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * The root inflated in onCreateView, public so other code can reach it, and null before
     * inflation.
     */
    public View mView = null;

    /**
     * Shows the title and sets standard navigation mode on the platform ActionBar returned by
     * getActionBar.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Both close and open need setUp to have run, because they use mDrawerLayout directly.
     */
    public void close() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public void open() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }
}
