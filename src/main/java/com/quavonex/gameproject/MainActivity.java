/*
 * Hosts the home screen: a two-page NoScrollViewPager with three bottom tabs and a banner ad.
 * onCreate sets up the screen helpers, inflates the layout and calls initViews. initViews builds
 * the fragment list (ToolboxFragment as page 0, FirstFragment as page 1), attaches it through
 * HomePagerAdapter and shows the banner. onClick maps each tab to a selectTab type, which sets the
 * tab highlight, and to a pager page.
 */
package com.quavonex.gameproject;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavonex.gameproject.fragment.FirstFragment;
import com.quavonex.gameproject.fragment.HomePagerAdapter;
import com.quavonex.gameproject.fragment.ToolboxFragment;
import com.quavonex.gameproject.views.NoScrollViewPager;

import lib.common.core.ad.AdManager;
import lib.common.core.util.DensityUtil;
import lib.screen.core.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private NoScrollViewPager viewPager;//ViewPager
    private LinearLayout firstTab;//首页tab
    private LinearLayout secondTab;
    private LinearLayout settingsTab;//设置tab
    private FrameLayout bannerLayout;//banner广告
    private FirstFragment firstFragment;
    private ToolboxFragment toolboxFragment;
    private HomePagerAdapter pagerAdapter;
    /**
     * Order of insertion sets the page index: toolboxFragment is page 0 and firstFragment is page
     * 1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        firstTab = findViewById(R.id.llFirstTab);
        secondTab = findViewById(R.id.llSecondTab);
        bannerLayout = findViewById(R.id.flBanner);
        settingsTab = findViewById(R.id.llSetting);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        settingsTab.setOnClickListener(this);

        firstFragment = new FirstFragment();
        toolboxFragment = new ToolboxFragment();
        fragments.add(toolboxFragment);
        fragments.add(firstFragment);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so both pages are kept alive once created,
        // not torn down when off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Highlights the second tab at start, matching page 0, which the pager shows first.
        selectTab(0);

        // The banner is placed into bannerLayout through the shared AdManager instance.
        AdManager.getInstance().showBanner(this, bannerLayout);

    }

    /**
     * 点击底部tab
     */
    private void selectTab(int type) {
        // Only the tapped tab is marked: type 0 the second tab, 1 首页, 2 设置.
        if (type == 0) {
            firstTab.setSelected(false);
            secondTab.setSelected(true);
            settingsTab.setSelected(false);
        }
        if (type == 1) {//首页
            firstTab.setSelected(true);
            secondTab.setSelected(false);
            settingsTab.setSelected(false);
        }
        if (type == 2) {//设置
            firstTab.setSelected(false);
            secondTab.setSelected(false);
            settingsTab.setSelected(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The home tab highlights type 1 and shows page 1 (FirstFragment).
            case R.id.llFirstTab://首页
                if (firstFragment == null) {
                    firstFragment = new FirstFragment();
                }
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.llSecondTab:
                // The second tab highlights type 0 and shows page 0 (ToolboxFragment).
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            // The settings tab highlights type 2 but shows page 0, the same page as the second
            // tab; only the highlighted tab differs.
            case R.id.llSetting://设置
                if (toolboxFragment == null) {
                    toolboxFragment = new ToolboxFragment();
                }
                selectTab(2);
                viewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.init(MainActivity.this);
        DensityUtil.adapt(this);
        setContentView(R.layout.activity_main);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Density adaptation is applied again on every resume, not only in onCreate.
        DensityUtil.adapt(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
