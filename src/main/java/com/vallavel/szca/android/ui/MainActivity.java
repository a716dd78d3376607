/*
 * Home screen: a banner of three images sits above a three-column grid of six menu entries, with
 * sharing, an options menu and an update check. initView measures the screen and sizes each grid
 * cell so three rows fill the space under the banner. It then fills the grid and routes taps
 * through handleItemClick by position. Some entries, and the account menu item, go through
 * LoginInterceptor by class name instead of starting directly. Banner auto-play follows onStart
 * and onStop, and share outcomes are reported through shareListener.
 */
package com.vallavel.szca.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.AppConstants;
import com.vallavel.szca.android.adapter.HomeItemDecoration;
import com.vallavel.szca.android.data.MenuItem2;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.AppUtils;
import com.vallavel.szca.android.utils.LoginInterceptor;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity{

    private RecyclerView recyclerView;
    private ImageView shareButton;
    /**
     * Holds the six menu entries followed by three null fillers.
     */
    private ArrayList<MenuItem2> items = new ArrayList<>();
    /**
     * Titles and icons are paired by index, so both arrays must keep the same length and order.
     */
    private final String[] menuTitles = {"消费信用","曝光台","品质消费","我要投诉","NPS点评","骚扰电话举报"};
    private final int[] menuIcons = {R.drawable.ic_home_1, R.drawable.ic_home_2, R.drawable.ic_home_3,
                                             R.drawable.ic_home_4, R.drawable.ic_home_5, R.drawable.ic_home_6};
    /**
     * Pixel height that every grid cell is forced to; it is computed once in initView.
     */
    private int itemHeight = 0;
    private BaseQuickAdapter adapter;
    private Banner banner;
    /**
     * Request code 0 links the phone-state permission request to the upgrade check in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //get toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initView();
    }

    /**
     * Reads the internal status_bar_height resource id by reflection, then converts it to pixels;
     * any failure is logged and yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is read through its string form and parsed back
            // to an int.
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getNavigationBarHeight(Activity activity){
        Resources resources = activity.getResources();
        // Looks up the navigation bar dimension by name in the android package.
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen","android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The upgrade check runs when the permission dialog answers, granted or not; if the
        // permission was already held, no request is made and this path is not reached.
        if (requestCode == permissionRequestCode) {
            Beta.checkUpgrade();
        }
    }

    private void initView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        // Screen width is stored in AppConstants rather than kept locally.
        AppConstants.sScreenWidth = metrics.widthPixels;

        initBanner();
        int statusBarHigth = getStatusBarHeight(this);
        int navigationBarHigth = getNavigationBarHeight(this);
        AppConstants.sBannerHeight = (int) getResources().getDimension(R.dimen.banner_height);
        // Splits the space left under the bars and banner into three rows. For example, 1920 - 72
        // - 144 - 540 - 18 = 1146, giving 382 pixels per row; integer division drops any
        // remainder.
        itemHeight = (heightPixels - statusBarHigth - navigationBarHigth - AppConstants.sBannerHeight - 18) / 3;
        /**
         * 初始化RecyclerView
         */
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new HomeItemDecoration());
        // Three columns, so the nine items form three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        for (int i = 0; i < menuIcons.length; i++) {
            MenuItem2 menuItem = new MenuItem2();
            menuItem.setTitle(menuTitles[i]);
            menuItem.setResId(menuIcons[i]);
            items.add(menuItem);
        }
        // Three nulls pad the grid from six to nine cells. convert leaves them blank, and taps on
        // positions 6 to 8 fall to the default case.
        items.add( null );
        items.add(null);
        items.add(null);
        adapter = new BaseQuickAdapter<MenuItem2>(R.layout.item_home_grid,items) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, MenuItem2 item) {
                // Null fillers keep the layout's default content.
                if (item != null) {
                    baseViewHolder.setText(R.id.tv_title, item.getTitle()).setImageResource(R.id.iv_icon, item.getResId());
                }
            }

            @Override
            protected View getItemView(int layoutResId, ViewGroup parent) {
                // Runs each time a cell view is created: it loads the custom font from assets and
                // forces the cell to itemHeight so the rows fill the computed space.
                View convertView = super.getItemView(layoutResId, parent);
                TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "zh_hwxh.ttf");
                textView.setTypeface(typeface);
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.height = itemHeight;
                convertView.setLayoutParams(layoutParams);
                return convertView;
            }

        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter,View view, int position) {
                handleItemClick(position);
            }
        });


        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        // Bugly is initialised here, but the upgrade check itself waits for the permission result.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Runtime permissions exist only from API 23; on older versions this block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPhoneState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        permissionRequestCode);
            }
        }

    }

    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        // Entries are drawable resource ids, which the Glide loader below accepts as load sources.
        final List images = new ArrayList();
        images.add(R.drawable.banner_1);
        images.add(R.drawable.banner_2);
        images.add(R.drawable.banner_3);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Loads each banner entry with a cross-fade, cropped to fill the image view.
                Glide
                        .with(context.getApplicationContext())
                        .load(path)
                        .crossFade()
                        .centerCrop()
                        .into(imageView);
            }
        });
        banner.setImages(images).start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = null;
                // Banner 2 opens nothing; banner 0 opens the first page and any other position the
                // second, each through an ACTION_VIEW intent.
                if (position != 2) {
                    if (position == 0) {
                        url = "https://s.tianxiaxinyong.com/m/biz/sign/sign-service-1611.html?" +
                                "id=WSDvBFBB9LXMlzeXbN8jzg==&channel=534329&isWithoutInviter=true";
                    } else {
                        url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.szcredit";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
    }

    private void addUserParams(){
        AppUtils.getBaseParams().add("loginName",currentUser.getUserName());
    }
    private Boolean isProfileComplete(){
        String mobile = currentUser.getMobile();
        String realName = currentUser.getUserName();
        String idCard = currentUser.getCardId();
        String email = currentUser.getEmail();
        return !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(realName) &&
                !TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(email);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void handleItemClick(int position) {
        Bundle bundle = new Bundle();
        // Positions follow the order of menuTitles. Cases 3 and 5 pass a class name and an empty
        // bundle to LoginInterceptor rather than starting the screen directly.
        switch (position){
            case 0://"消费信用"
                goActivity(MerchantList.class);
                break;
            case 1://"曝光台"
                goActivity(ExposureActivity.class);
                break;
            case 2://"品质消费"
                goActivity(QualityActivity.class);
                break;
            case 3://"我要投诉"
                LoginInterceptor.interceptor(this,"com.vallavel.szca.android.ui.MyComplaintsListActivity",bundle);
                break;
            case 4://"NPS点评"
                goActivity(NPSActivity.class);
                break;
            case 5://"骚扰电话举报"
                LoginInterceptor.interceptor(this,"com.vallavel.szca.android.ui.CrankCallActivity",bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_share:
                share();
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(!TextUtils.isEmpty(userId)){
        }
    }
    /**
     * Reconciles a fetched user with the stored session. An empty response, or one equal to the
     * error string, clears userId and currentUser. Otherwise the parsed user replaces the session
     * and is written to preferences only if its password matches the current one. A mismatch, or
     * any exception such as currentUser being null, clears the session; a null parse leaves state
     * unchanged.
     */
    public void onSuccessed(String response) {
        if (TextUtils.isEmpty(response) || response.equals(getString(R.string.error))){
            userId = "";
            currentUser = null;
        }else {
            User user = JSON.parseObject(response,User.class);
            if (user != null) {
                try {

                    if (user.getPassWord().equals(currentUser.getPassWord())) {
                        userId = user.getUserId();
                        currentUser = user;
                        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString(USER_ID_KEY, user.getUserId()).commit();
                        sharedPreferences.edit().putString(USER_KEY, JSON.toJSONString(currentUser)).commit();
                    } else {
                        userId = "";
                        currentUser = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    userId = "";
                    currentUser = null;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle bundle = new Bundle();
        switch (id){
            case R.id.action_message:
                goActivity(SystemMsgActivity.class);
                break;
            case R.id.action_account:
                // The account screen also goes through LoginInterceptor instead of goActivity.
                LoginInterceptor.interceptor(this,"com.vallavel.szca.android.ui.MineActivity",bundle);
                break;
            case R.id.action_set:
                goActivity(SettingsActivity.class);
                break;
        }

        // Every branch falls through to super, so its result is what the method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-play runs only while the screen is started; onStop pauses it.
        banner.startAutoPlay();

    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    private void share(){
        // Opens the share panel limited to two platforms, with title, text, app icon and target
        // page taken from resources; outcomes go to shareListener.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.
                                WEIXIN_CIRCLE
                )
                .withTitle(getString(R.string.share_subject))
                .withText(getString(R.string.share_content))
                .withMedia(new UMImage(this, R.drawable.icon))
                .withTargetUrl(getString(R.string.share_url))
                .setCallback(shareListener)
                .open();
    }
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            // The favourite platform gets the collection message and all others the share-success
            // message, each prefixed with the platform name.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                AlertDialog(platform + getString(R.string.collection_success));
            } else {
                AlertDialog(platform + getString(R.string.share_success));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AlertDialog(platform + getString(R.string.share_fail));
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AlertDialog(platform + getString(R.string.share_cancel));
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK can complete its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
