/*
 * Drives the home dashboard: a connection bar, a step-and-sleep ring, day tabs and a stack of
 * per-function cards whose order comes from the "functionflag" preference. Local broadcasts from
 * the band layer arrive in the homeFragment receiver. It switches between the connected,
 * disconnected and reconnecting bars, saves step counts on background threads and asks for
 * refreshes. Each refresh goes through updateAllHolderView, which recomputes mDate from dayflag
 * and starts a worker that queues one HolderTask per listed function and drains the queue through
 * the matching view holder. dynamicShowLayout builds the cards and holders from the same
 * preference string, so it must run before a refresh can reach any holder. The receiver is
 * registered once in initView and unregistered in onDetach.
 */
package com.evmero.hband.activity.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.ShowBackActivity;
import com.evmero.hband.activity.connected.detect.PTTDetectActivity;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.activity.history.HistoryActivity;
import com.evmero.hband.activity.homehold.BpViewHolder;
import com.evmero.hband.activity.homehold.EcgViewHolder;
import com.evmero.hband.activity.homehold.HolderTask;
import com.evmero.hband.activity.homehold.HrvViewHodler;
import com.evmero.hband.activity.homehold.ManagerViewHolder;
import com.evmero.hband.activity.homehold.RateViewHolder;
import com.evmero.hband.activity.homehold.SleepViewHolder;
import com.evmero.hband.activity.homehold.Spo2hViewHolder;
import com.evmero.hband.activity.homehold.SportViewHolder;
import com.evmero.hband.activity.homehold.WomenViewHolder;
import com.evmero.hband.ble.BleScanActivity;
import com.evmero.hband.ble.readmanager.SportHandler;
import com.evmero.hband.modle.BandFunction;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.HomeFunctionShowUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.HomeCircleView;
import com.evmero.hband.view.HomePopWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import solid.ren.skinlibrary.base.SkinBaseFragment;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * The root view is inflated once and cached, so the ButterKnife-bound fields, holders and animator
 * built in initView stay valid when the fragment's view is created again.
 */
public class HomeFragment extends SkinBaseFragment {
    private static final String TAG_UMENT = "数据面板主界面";
    
    /**
     * Logger日志的Tag
     */
    private static final String TAG = "HomeFragment";
    
    /**
     * Text colour of the selected day tab; the other two tabs get mColorUnseclect in onClickEvent.
     */
    @BindColor(R.color.fragment_home_day_tv_seclet)
    int mColorSeclect;

    @BindColor(R.color.fragment_home_day_tv_unseclet)
    int mColorUnseclect;
    /**
     * The three day-tab labels pair with moveImg0, moveImg1 and moveImg2, in the same order as the
     * today, yesterday and beforyesterday flags.
     */
    @BindView(R.id.fragment_home_tv_beforeyesterday)
    TextView beforeyesterdayTv;

    @BindView(R.id.fragment_home_tv_today)
    TextView todayTv;
    @BindView(R.id.fragment_home_tv_yesterday)
    TextView yestodayTv;
    
    @BindView(R.id.fragment_home_move0)
    ImageView moveImg0;

    @BindView(R.id.fragment_home_move1)
    ImageView moveImg1;
    @BindView(R.id.fragment_home_move2)
    ImageView moveImg2;

    /**
     * Step count of the selected day, written by updateStepCirlceView and, for today only, by
     * updateStepToHomeCircleView.
     */
    @BindView(R.id.fragment_home_currnetStep)
    TextView currentStep;

    /**
     * Sleep hours with one decimal, written by setSleepCircleView.
     */
    @BindView(R.id.fragment_home_currnetSleep)
    TextView currentSleep;

    /**
     * Inner progress is steps over the step target and outer progress is sleep over the sleep
     * target; mHomeObjecAnima animates its "circleProgress" property.
     */
    @BindView(R.id.fragment_home_maincircle)
    HomeCircleView homeCircleView;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindView(R.id.head_tv_center)
    TextView mHomeHeadTv;
    @BindView(R.id.setting_disconnect)
    TextView mTextDisconnectTv;
    
    @BindView(R.id.head_reconnect_tv)
    TextView mReconnectTv;
    @BindString(R.string.reconnecting)
    String mStrReconnect;
    @BindString(R.string.main_tab_home)
    String mStrHomeTitle;
    @BindString(R.string.main_tab_setting)
    String mStrTabSetting;
    @BindString(R.string.ai_more_operation)
    String mStrMoreOpreate;
    @BindView(R.id.head_img_right0)
    ImageView mHomeHistoryImg;

    @BindView(R.id.head_img_left)
    ImageView mHomeImgLeft;
    /**
     * The connect, disconnect and reconnect bars are shown one at a time; showConnectStateView,
     * reconnectView and showConnectOverTimeView each set all of their visibilities together.
     */
    @BindView(R.id.fragment_home_connectview)
    RelativeLayout mConnectView;
    
    @BindView(R.id.homehead)
    LinearLayout headLayout;
    
    @BindView(R.id.head_layout)
    RelativeLayout mHomeLayout;
    
    @BindView(R.id.fragment_home_tv)
    RelativeLayout mRelativelayout;
    @BindView(R.id.fragment_home_img_ptt)
    ImageView mHomePttImg;
    @BindView(R.id.fragment_home_connectview_name)
    TextView mConnectName;

    @BindView(R.id.fragment_home_connectview_battery)
    ImageView mConnectBattery;
    @BindView(R.id.fragment_home_disconnectview)
    RelativeLayout mDisconnectView;
    @BindView(R.id.fragment_home_reconnectview)
    RelativeLayout mReConnectView;
    @BindView(R.id.fragment_home_connectview_setting)
    TextView connectBut;
    @BindView(R.id.fragment_home_connectview_setarrow)
    ImageView mSetArrowImg;
    @BindView(R.id.head_img_right)
    ImageView mHomeShare;

    
    /**
     * Strip shown between read_device_data_start and read_device_data_finish, holding the progress
     * spinner and the reading or finished text.
     */
    @BindView(R.id.fragment_home_readstate)
    LinearLayout mRelativelayoutReadState;
    @BindView(R.id.fragment_home_readstate_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.fragment_home_readstate_tv)
    TextView mReadStateTv;
    @BindString(R.string.home_fgm_isreading)
    String mIsReading;
    @BindString(R.string.home_fgm_endreading)
    String mEndReading;
    @BindString(R.string.reconnect_overtime)
    String mReConnectFailStr;
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnectStr;
    /**
     * Filled lazily from getActivity() in onCreateView or onActivityCreated; mContext is the
     * application context and is used for preferences, toasts and the local broadcast
     * registration.
     */
    private Activity mActivity;
    HomeFunctionShowUtil mHomeFunctionShowUtil;
    
    private Context mContext;

    HomePopWindow mHomePop = null;

    /**
     * Every view dynamicShowLayout adds to mHomeContainer, including separators and the manager
     * card, so a rebuild can remove exactly those views and nothing else.
     */
    private List<View> mViewDataList = new ArrayList<>();

    private LinearLayout mHomeContainer;

    private View mHomeRootView;

    /**
     * Each holder stays null until dynamicShowLayout meets its function in the preference list; a
     * rebuild replaces holders it meets again and never clears the others.
     */
    SportViewHolder mSportViewHolder = null;
    SleepViewHolder mSleepViewHolder = null;
    RateViewHolder mRateViewHolder = null;
    BpViewHolder mBpViewHolder = null;
    Spo2hViewHolder mSpo2hViewHolder = null;
    HrvViewHodler mHrvViewHodler = null;
    EcgViewHolder mEcgViewHolder = null;
    WomenViewHolder mWomenViewHolder = null;

    ManagerViewHolder mManagerHolder = null;
    

    /**
     * Refreshed from the system 24-hour setting in getSomeBaseInfo and passed to every holder's
     * updateView.
     */
    boolean mModelIs24 = true;

    /**
     * Date string of the selected day; getSomeBaseInfo recomputes it from dayflag on each refresh,
     * so after midnight "today" moves to the new date.
     */
    private String mDate = DateUtil.getToday();
    /**
     * dayflag holds one of the three values below: today = 0, yesterday = 1, beforyesterday = 2.
     */
    public int dayflag = 0;

    public int today = 0;
    public int yesterday = 1;
    public int beforyesterday = 2;
    /**
     * Step goal used in the ring ratio; it stays at 1000 until a loaded mUser supplies its own
     * target.
     */
    float targetStep = 1000f;
    /**
     * Runs circleProgress from 0 to 1 over DURATION_ANIMATION milliseconds; it is started only
     * when a sport record for the selected day exists.
     */
    ObjectAnimator mHomeObjecAnima;
    public static final int DURATION_ANIMATION = 1000;

    

    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment,
     * so the original_date_update broadcast reaches updateAllHolderView through a message; any
     * message refreshes, whatever its what value.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateAllHolderView("read orgin data");
        }
    };

    /**
     * Loaded from the database in each onResume; it supplies the step and sleep targets, and code
     * that runs before the first resume sees null.
     */
    UserBean mUser;

    /**
     * Built once in initDialog and shown by showReconnect when location is off.
     */
    AlertDialog mGpsDialog = null;
    int spo2hDotColor;
    
    /**
     * The home_head_img tap counter; ShowBackActivity opens only on the tap that makes click equal
     * 8, and onResume resets the count to 0.
     */
    final int ALL_CLICK_COUNT = 8;
    int click = 0;

    
    /**
     * Self reference set in onCreateView and onActivityCreated; updateAllHolderView and
     * initViewHolder return early while it is null, and the holders receive it through setContext.
     */
    private HomeFragment mHomeFragment;
    
    
    @Override
    public void onAttach(Context context) {
        Logger.t(TAG).d("HomeFragment  onAttach");
        super.onAttach(context);
    }

    /**
     * Returns the cached root on every call and inflates and binds it only the first time, so
     * initView and the receiver registration run once per instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.t(TAG).d("HomeFragment  onCreateView");
        // Resolved here because initView, which runs below, needs mActivity for the dialog builder
        // and mContext for preferences before onActivityCreated is called.
        if (mActivity == null) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                mActivity = activity;
                mContext = activity.getApplicationContext();
            }
        }
        mHomeFragment = this;
        if (mHomeRootView == null) {
            Logger.t(TAG).d("HomeFragment  onCreateView first time");
            mHomeRootView = inflater.inflate(R.layout.fragment_home, null);
            mHomeContainer = (LinearLayout) mHomeRootView.findViewById(R.id.home_layout_container);
            // Binding has to come before initView, which reads the bound views straight away.
            ButterKnife.bind(this, mHomeRootView);
            initView();
        }
        // A view can have only one parent, and returning a cached root still attached to the old
        // container would make the framework's addView throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mHomeRootView.getParent();
        if (parent != null) {
            Logger.t(TAG).d("HomeFragment  removeCreateView");
            parent.removeView(mHomeRootView);
        }
        return mHomeRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.t(TAG).d("HomeFragment  onActivityCreated");
        // Same lazy lookup as in onCreateView; it only fills the fields if they are still null.
        if (mActivity == null) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                mActivity = activity;
                mContext = activity.getApplicationContext();
            }
        }
        mHomeFragment = this;
    }
    

    @Override
    public void onStart() {
        super.onStart();
        Logger.t(TAG).d("HomeFragment  onStart");
    }



    @BindView(R.id.homescrollview)
    NestedScrollView nestedScrollView;

    /**
     * Order matters: the head view and dialog are set up first, the animator needs homeCircleView
     * already bound, and dynamicShowLayout creates the holders before registerLocalBroadCaster
     * lets broadcasts ask for refreshes.
     */
    private void initView() {
        initHeadView();
        initDialog();
        mHomeObjecAnima = ObjectAnimator.ofFloat(homeCircleView, "circleProgress", 0f, 1f)
                .setDuration(DURATION_ANIMATION);
        mHomeObjecAnima.setInterpolator(new LinearInterpolator());
        mHomeFunctionShowUtil = new HomeFunctionShowUtil();
        mHomePop = new HomePopWindow(getActivity());
        spo2hDotColor = SkinResourcesUtils.getColor(R.color.analysis_dot_spo2h_2);
        dynamicShowLayout(mContext);
        registerLocalBroadCaster();
        // The ptt_model_state branch casts this background to AnimationDrawable, so the resource
        // must be an animation list.
        mHomePttImg.setBackgroundResource(R.drawable.home_ptt_img);
        // 树立一个listener，当页面发生滑动的时候取消弹窗
        nestedScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        unShowpop();
                    }
                });
    }

    /**
     * 更新ui，依据连接状态
     */
    private void updateConnectStateBar() {
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success",
                false);
        String lastAddress = SpUtil.getString(mContext, "ble_last_connect_address",
                "");
        if (isConnect) {
            //连接成功后,重连消失
            showConnectStateView(mContext);
        } else {
            if (TextUtils.isEmpty(lastAddress)) {
                showConnectStateView(mContext);
            } else {
                showReconnect(lastAddress);
            }
        }
    }

    // 提示打开GPS的对话框
    private void initDialog() {
        // Not cancelable, so the user has to choose a button; the positive button opens the system
        // location settings with request code 0x77, and the neutral button only dismisses.
        mGpsDialog = new AlertDialog.Builder(mActivity).setCancelable(false)
                .setMessage(getString(R.string.open_gps))
                .setPositiveButton(getString(R.string.gps_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0x77);// 此为设置完成后返回到获取界面
                            }
                        })
                .setNeutralButton(getString(R.string.gps_cancle),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
    }

    // 初始化主標題界面
    private void initHeadView() {
        // Tourist accounts hide the history icon; both branches set the same icon resource.
        mHomeImgLeft.setVisibility(View.GONE);
        mHomeHeadTv.setText(mStrHomeTitle);
        // dynamicAddView is inherited from SkinBaseFragment and registers each view's "background"
        // attribute with a colour resource.
        dynamicAddView(mHomeLayout, "background", R.color.app_background);
        dynamicAddView(mRelativelayout, "background", R.color.app_background);
        dynamicAddView(mDisconnectView, "background",
                R.color.fragment_home_disconnect_bg);
        dynamicAddView(mConnectView, "background",
                R.color.fragment_home_connect_bg);
        dynamicAddView(mReConnectView, "background",
                R.color.fragment_home_sleep_reconnect);
        boolean isTourist = SpUtil.getBoolean(mContext,
                "account_is_tourist", false);
        if (isTourist) {
            mHomeHistoryImg
                    .setImageResource(R.drawable.hband_home_nav_history_icon);
            mHomeHistoryImg.setVisibility(View.GONE);
        } else {
            mHomeHistoryImg
                    .setImageResource(R.drawable.hband_home_nav_history_icon);
            mHomeHistoryImg.setVisibility(View.VISIBLE);
        }
        mHomeShare.setImageResource(R.drawable.app_share);
        mHomeShare.setVisibility(View.VISIBLE);
    }

    /**
     * click is never reset here, so taps after the eighth do nothing until the next onResume sets
     * it back to 0.
     */
    @OnClick(R.id.home_head_img)
    public void showdb() {
        click++;
        if (click == ALL_CLICK_COUNT) {
            startActivity(new Intent(mActivity, ShowBackActivity.class) );
        }
    }

    /**
     * Needs the persisted connected flag and no running device read;
     * MainActivity.isReadTenMinuteData is set and cleared by the read_device_data_start and
     * read_device_data_finish broadcasts below.
     */
    @OnClick(R.id.fragment_home_img_ptt)
    public void onPtt() {
        if (isConnected()) {
            //读取数据时不能打开ptt测量
            if (MainActivity.isReadTenMinuteData) {
                Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(mActivity, PTTDetectActivity.class));
            }
        } else {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the persisted flag, not the live Bluetooth state, and defaults to false when the key
     * is missing.
     */
    private boolean isConnected() {
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success",
                false);
        return isConnect;
    }

    /**
     * Runs on a new thread and joins a bitmap of the header with one of the full scroll content
     * before handing it to ShareUtil; any exception is printed and dropped.
     */
    @OnClick(R.id.head_img_right)
    public void shareHomeImg(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap =  BaseUtil.combineBitmap(BaseUtil.getViewBitmap(headLayout), BaseUtil.getNetScrollViewBitMap(nestedScrollView));
                    ShareUtil shareUtil = new ShareUtil(mActivity);
                    shareUtil.shareAction(bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();

    }
    /**
     * Taps on the header, ring or day row close the popup and hide its arrow.
     */
    @OnClick({R.id.fragment_home_head, R.id.fragment_home_circle_layout, R.id.fragment_home_day_layout})
    public void disspop() {
        unShowpop();
    }
    /**
     * Devices where isHaveDetect is true toggle the popup anchored at connectBut; the rest open
     * BleConnectSuccess. updateConnectButView uses the same check to pick the button's label.
     */
    @OnClick(R.id.fragment_home_connectview_setting)
    public void toSetting() {
        if (HomeFunctionShowUtil.isHaveDetect(getContext())) {
            showPocWindow();
        } else {
            startActivity(new Intent(getActivity(),
                    BleConnectSuccess.class));
        }
    }

    /**
     * Tapping while the popup is open closes it, otherwise it opens. The dismiss listener is set
     * again on each call so that any dismissal, including an outside touch, hides the arrow.
     */
    private void showPocWindow() {
        if (mHomePop.isShowing()) {
            unShowpop();
            
        } else {
            showPop();
        }
        mHomePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSetArrowImg.setVisibility(View.INVISIBLE);
                Logger.t(TAG).i("dismiss");
            }
        });
    }

    /**
     * mHomePop is null-checked because the scroll listener and onPause can call this; the arrow is
     * hidden whether or not a popup was open.
     */
    private void unShowpop() {
        if (mHomePop != null && mHomePop.isShowing()) {
            mHomePop.dismiss();
            Logger.t(TAG).i("unShowpop dismiss");
        }
        mSetArrowImg.setVisibility(View.INVISIBLE);
        
    }

    /**
     * A finishing activity is skipped because showing a window on it can fail; the arrow is made
     * visible even when the popup was already open.
     */
    private void showPop() {
        if (!mActivity.isFinishing() && !mHomePop.isShowing()) {
            mHomePop.showPopupWindow(connectBut);
        }
        Logger.t(TAG).i("show");
        mSetArrowImg.setVisibility(View.VISIBLE);
        
    }

    /**
     * Both the disconnect and reconnect bars open BleScanActivity, and isFastClick drops a second
     * tap that comes less than a second after the previous one.
     */
    @OnClick(R.id.fragment_home_disconnectview)
    public void disconnect() {
        if (!isFastClick()) {
            Intent intent = new Intent(mActivity, BleScanActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.fragment_home_reconnectview)
    public void reconnect() {
        if (!isFastClick()) {
            Intent intent = new Intent(mActivity, BleScanActivity.class);
            startActivity(intent);
        }
    }

    /**
     * lastClickTime starts at 0, so the very first tap never counts as fast.
     */
    private long lastClickTime;
    private final int MIN_DELAY_TIME = 1000;// 两次点击间隔不能少于1000ms

    /**
     * Taps at 5000 ms and 5600 ms are 600 ms apart, so the second is fast and returns true.
     * lastClickTime is updated even on a fast tap, so steady rapid tapping stays blocked until a
     * 1000 ms gap.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Set by auto_connect_ing and cleared by success, timeout and every disconnect action except
     * bbc_server_problem; it decides whether a disconnect rebuilds the bar.
     */
    boolean isAutoConnecting = false;// 标识是否正在重连

    /**
     * Registering through LocalBroadcastManager means only broadcasts from this process arrive,
     * and onReceive runs on the main thread.
     */
    private void registerLocalBroadCaster() {
        Logger.t(TAG).i("注册监听");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                homeFragment, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        Logger.t(TAG).i("取消监听");
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                homeFragment);
    }

    /**
     * The first chain handles connection and sport actions as exclusive branches; the independent
     * if blocks after it handle reading, ECG, layout and PTT actions, and each of those checks its
     * own action separately.
     */
    private final BroadcastReceiver homeFragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("bbc_connecting_device_success")) {
                // 连接上时的操作
                Logger.t(TAG).i("连接上了");
                // Success clears the reconnecting state, then the bar is rebuilt from the
                // persisted flag; updateBattery fills the device name and icon only once the
                // connect bar is visible.
                isAutoConnecting = false;
                showConnectStateView(context);
                updateBattery(context);
            } else if (action.equals("scan_device_ovet_time")) {
                // 连接超时
                Logger.t(TAG).i("连接超时");
                isAutoConnecting = false;
                showConnectOverTimeView();
            } else if (action.equals("auto_connect_ing")) {
                // 重连中
                Logger.t(TAG).i("调用重连");
                // Keeps the reconnect bar up; showReconnect may still fall back to the disconnect
                // bar when location, Bluetooth or the permission is missing.
                isAutoConnecting = true;
                String lastAddress = intent
                        .getStringExtra("auto_scan_address");
                showReconnect(lastAddress);
            } else if (action
                    .equals("bbc_disconnected_device_success")
                    || action.equals("bbc_server_problem")
                    || action.equals("disconnected_device_code_257")) {
                // 断开的时候
                Logger.t(TAG).i("断开了:" + action);
                // While reconnecting, bbc_server_problem is ignored and keeps the reconnect bar
                // and flag; other disconnect actions only clear the flag and leave the bar as it
                // is. When not reconnecting, the bar is rebuilt from the persisted flag.
                if (isAutoConnecting) {
                    if (action
                            .equals("bbc_server_problem")) { 
                        return;
                    } else {
                        isAutoConnecting = false;
                    }
                } else {
                    showConnectStateView(context);
                }
            } else if (action.equals("original_date_update")) {
                // 原始数据更新后刷新数据面板
                mHandler.sendEmptyMessage(0);
            } else if (action.equals("read_current_sport_oprate")) {
                Logger.t(TAG).i("读取到当天的计步");
                // SportHandler decodes today's steps from the "ble_cmd" byte extra; the value is
                // saved on a background thread and shown on the ring right away.
                byte[] currentSportData = intent
                        .getByteArrayExtra("ble_cmd");
                final int sport = SportHandler
                        .getSportByValue(currentSportData);
                saveToSql(context, sport);
                updateStepToHomeCircleView(sport);
            } else if (action
                    .equals("read_current_sport_sportmodel_oprate")) {
                // The sport-model payload also carries calories and distance, which are saved
                // together with the steps; only the steps reach the ring.
                byte[] currentSportData = intent
                        .getByteArrayExtra("ble_cmd");
                final int sport = SportHandler
                        .getSportModeStepByValue(currentSportData);
                final int cal = SportHandler
                        .getSportModeCalByValue(currentSportData);
                final int distance = SportHandler
                        .getSportModeDisByValue(currentSportData);

                saveStepToSql(context, sport, cal, distance);
                updateStepToHomeCircleView(sport);
            }
            if (action.equals("read_device_data_start")) {
                // Setting the shared flag blocks onPtt while the device read runs.
                MainActivity.isReadTenMinuteData = true;
                updateBattery(context);
                Logger.t(TAG).i("数据读取开始");
                mRelativelayoutReadState.setVisibility(View.VISIBLE);
                mReadStateTv.setText(mIsReading);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            //自动测量ecg时更新心电图界面数据
            if (action.equals("original_ecg_auto")) {
                if (mEcgViewHolder != null) {
                    mEcgViewHolder.updateView(mModelIs24, mDate);
                }
            }
            //重新加载首页的功能布局
            if (action.equals("CHANGE_FRAGMENT_LAYOUT")) {
                // Rebuilds the cards from the current functionflag preference; the data is not
                // reloaded here.
                dynamicShowLayout(context);
            }
            if (action.equals("read_device_data_finish")) {

                Logger.t(TAG).i("数据读取结束");
                // The strip first shows the finished text, then a main-thread Handler hides it
                // 2000 ms later.
                MainActivity.isReadTenMinuteData = false;
                mReadStateTv.setText(mEndReading);
                mProgressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRelativelayoutReadState.setVisibility(View.GONE);
                    }
                }, 2000);
            }
            //ptt打开时的动画效果
            if (action.equals("ptt_model_state")) {
                // A state of "open" shows the image and starts the frame animation; any other
                // value stops it and hides the image.
                String state = intent.getStringExtra("state");
                AnimationDrawable drawable = (AnimationDrawable) mHomePttImg.getBackground();
                if (state.equals("open")) {
                    mHomePttImg.setVisibility(View.VISIBLE);
                    drawable.start();
                } else {
                    drawable.stop();
                    mHomePttImg.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Every action tested in onReceive has to be listed here, because an action left out never
     * reaches the receiver.
     */
    private IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("disconnected_device_code_257");
        filter.addAction("bbc_server_problem");
        filter.addAction("original_date_update");
        filter.addAction("read_current_sport_oprate");
        filter.addAction("read_current_sport_sportmodel_oprate");
        filter.addAction("read_device_data_start");
        filter.addAction("read_device_data_finish");
        filter.addAction("CHANGE_FRAGMENT_LAYOUT");
        filter.addAction("ptt_model_state");
        filter.addAction("auto_connect_ing");
        filter.addAction("scan_device_ovet_time");
        filter.addAction("original_ecg_auto");
        return filter;
    }

    /**
     * getInstance is called with the context before the static saveSport call on the same worker.
     * mUser is read when the thread runs and may still be null before the first onResume.
     */
    private void saveToSql(final Context context, final int step) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SqlHelperUtil.getInstance(context);
                SqlHelperUtil.saveSport(step, mUser);
            }
        }).start();
    }

    /**
     * Same pattern as saveToSql, for the sport-model record that carries steps, calories and
     * distance.
     */
    private void saveStepToSql(final Context context, final int step,
            final int cal, final int dis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SqlHelperUtil.getInstance(context);
                SqlHelperUtil.saveSportFormSportModel(step, cal, dis, mUser);
            }
        }).start();
    }

    /**
     * 更新读取当天数据显示到运动圆环
     */
    private void updateStepToHomeCircleView(int sport) {
        if (dayflag == today) {
            currentStep.setText("" + sport);
            String stepString = "";
            if (mUser != null) {
                stepString = mUser.getTargetStep();
                targetStep = BaseUtil.getFloatValue(stepString);
            }
            float percent = (float) sport / targetStep;
            homeCircleView.setInnerProgress(percent);
        }
    }

    /**
     * Clears all three tabs, then highlights the tapped one and sets mDate and dayflag to match;
     * getSomeBaseInfo recomputes mDate from dayflag again during the refresh.
     */
    @OnClick({ R.id.fragment_home_tv_today_linear, R.id.fragment_home_tv_yesterday_linear, R.id.fragment_home_tv_beforeyesterday_linear })
    public void onClickEvent(View view) {
        todayTv.setTextColor(mColorUnseclect);
        yestodayTv.setTextColor(mColorUnseclect);
        beforeyesterdayTv.setTextColor(mColorUnseclect);

        moveImg0.setVisibility(View.INVISIBLE);
        moveImg1.setVisibility(View.INVISIBLE);
        moveImg2.setVisibility(View.INVISIBLE);
        switch (view.getId()) {
            case R.id.fragment_home_tv_today_linear:
                todayTv.setTextColor(mColorSeclect);
                moveImg0.setVisibility(View.VISIBLE);
                mDate = DateUtil.getToday();
                dayflag = today;
                break;
            case R.id.fragment_home_tv_yesterday_linear:
                yestodayTv.setTextColor(mColorSeclect);
                moveImg1.setVisibility(View.VISIBLE);
                mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -1);
                dayflag = yesterday;
                break;
            case R.id.fragment_home_tv_beforeyesterday_linear:
                beforeyesterdayTv.setTextColor(mColorSeclect);
                moveImg2.setVisibility(View.VISIBLE);
                mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -2);
                dayflag = beforyesterday;
                break;

            default:
                break;
        }
        //更新所选日期的数据
        updateAllHolderView("day:" + mDate);
    }

    /**
     * The bar is set first; the holders resume before mUser is reloaded, and the reload comes
     * before updateAllHolderView so that targets use the fresh user.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.t(TAG).d("HomeFragment  onResume");

        updateConnectStateBar(); // 连接状态在resume的时候更新一下就可，确保连接上时候不出现重连
        SpUtil.saveBoolean(mContext, "is_in_ptt", false);
        updateViewHolderOnResume();
        mUser = SqlHelperUtil.getUserbean(mContext);
        updateAllHolderView("onresume");
        updateBattery(mContext);
        click = 0;
    }

    /**
     * Forwards the pause only to holders that exist, meaning functions dynamicShowLayout has met.
     */
    private void updateViewHolderOnPause() {
        if (mSportViewHolder != null) {
            mSportViewHolder.onFragmentPause();
        }
        if (mSleepViewHolder != null) {
            mSleepViewHolder.onFragmentPause();
        }
        if (mRateViewHolder != null) {
            mRateViewHolder.onFragmentPause();
        }
        if (mBpViewHolder != null) {
            mBpViewHolder.onFragmentPause();
        }
        if (mSpo2hViewHolder != null) {
            mSpo2hViewHolder.onFragmentPause();
        }
        if (mHrvViewHodler != null) {
            mHrvViewHodler.onFragmentPause();
        }
        if (mEcgViewHolder != null) {
            mEcgViewHolder.onFragmentPause();
        }
        if (mWomenViewHolder != null) {
            mWomenViewHolder.onFragmentPause();
        }
    }

    /**
     * Resume counterpart of updateViewHolderOnPause, covering the same eight holders.
     */
    private void updateViewHolderOnResume() {
        if (mSportViewHolder != null) {
            mSportViewHolder.onFragmentResume();
        }
        if (mSleepViewHolder != null) {
            mSleepViewHolder.onFragmentResume();
        }
        if (mRateViewHolder != null) {
            mRateViewHolder.onFragmentResume();
        }
        if (mBpViewHolder != null) {
            mBpViewHolder.onFragmentResume();
        }
        if (mSpo2hViewHolder != null) {
            mSpo2hViewHolder.onFragmentResume();
        }
        if (mHrvViewHodler != null) {
            mHrvViewHodler.onFragmentResume();
        }
        if (mEcgViewHolder != null) {
            mEcgViewHolder.onFragmentResume();
        }
        if (mWomenViewHolder != null) {
            mWomenViewHolder.onFragmentResume();
        }
    }

    /**
     * Worker for the ring's step query; a new call interrupts the previous thread before replacing
     * it.
     */
    Thread mThreadSport;

    /**
     * Queries the sport record for mDate off the main thread, then writes the text, ring and
     * animation on the UI thread through runOnUiThread.
     */
    private void updateStepCirlceView(final Context context) {
        if (mThreadSport != null) {
            mThreadSport.interrupt();
        }
        mThreadSport = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.t(TAG).d("context:" + context + ",mDate:" + mDate);

                final SportBean sportBean = SqlHelperUtil.getInstance(context)
                        .getSportData(mDate);
                 mActivity.runOnUiThread(new Runnable() {
                     @Override
                      public void run() {
                         // With no record for the day the ring and text show 0 and the animation
                         // is not started.
                         if (sportBean == null) {
                             Logger.t(TAG).d(" updateStepCirlceView sportBean is null");

                             // 空时就自动设为0
                             currentStep.setText("0");
                             homeCircleView.setInnerProgress(0);
                         } else {
                             int countStep = sportBean.getStepCount();
                             currentStep.setText("" + countStep);

                             if (sportBean != null) {
                                 String stepString = null;
                                 if (mUser != null) {
                                     stepString = mUser.getTargetStep();
                                     targetStep = BaseUtil
                                              .getFloatValue(stepString);
                                 }
                                  // With 3000 steps and a target of 6000, percent is 0.5; the
                                  // animator then redraws circleProgress from 0 to 1 over one
                                  // second.
                                  float percent = (float) countStep / targetStep;
                                 Logger.t(TAG).d("countStep=" + countStep + ",targetStep=" + targetStep + "运动进度=" + percent);

                                  homeCircleView.setInnerProgress(percent);
                                  mHomeObjecAnima.start();
                             }
                         }
                     }
                 });
             }
         });
        mThreadSport.start();
    }

    @OnClick(R.id.head_img_right0)
    public void showHistory() {
        Intent intent = new Intent(mActivity, HistoryActivity.class);
        startActivity(intent);
    }
    
    /**
     * mThread runs the queued card updates; mPoll keeps the task taken most recently by
     * updateData.
     */
    Thread mThread;
    HolderTask mPoll;
    private void updateAllHolderView(String log) {
        // Returns while the fragment has not yet been attached to an activity, for example if a
        // refresh arrives before onCreateView resolved mActivity.
        if (mHomeFragment == null || mActivity == null || mContext == null) {
            Logger.t(TAG).i("updateAllHolderView.updateView");
            return;
        }
        Logger.t(TAG).i("-------------updateAllHolderView.updateView-------------------"
                + log);
        // The date and 24-hour mode have to be current before either the worker or the manager
        // card reads them.
        getSomeBaseInfo();
        updateConnectButView();
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateHealthData();
                    Log.i(TAG,"updateView thread_id:"+Thread.currentThread().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
        // Runs on the calling thread right after the worker starts, so the manager card is updated
        // without going through the queue.
        updateViewHolderManager();
    }

    /**
     * 数据面板更新
     */
    Queue<HolderTask> mHolderTask = new LinkedList<>();
    /**
     * Entries equal to the SHOW value are skipped and the first UNSHOW value ends the list. The
     * default "show,sport,sleep,unshow" queues the sport and sleep tasks; in
     * "show,sport,heart,unshow,bp" the bp entry after unshow is never queued.
     */
    private synchronized void updateHealthData() {
        // The queue is rebuilt from the current functionflag on every refresh. Interrupt does not
        // stop a running worker, so the workers sharing the queue take turns here.
        mHolderTask.clear();
        String functionValue = SpUtil.getString(mContext, "functionflag", "show,sport,sleep,unshow");
        String[] functionValueArray = functionValue.split(",");
        if (functionValueArray != null && functionValueArray.length > 0) {
            for (int i = 0; i < functionValueArray.length; i++) {
                if (functionValueArray[i].equals(BandFunction.SHOW.getVlalue())) {

                } else {
                    if (functionValueArray[i].equals(BandFunction.UNSHOW.getVlalue())) {
                        break;
                    } else {
                        BandFunction bandFunction = BandFunction.getFunction(functionValueArray[i]);
                        HolderTask task = new HolderTask(bandFunction ,false);
                        mHolderTask.offer(task);
                    }
                }
            }
            updateData();
        }
    }

    /**
     * Takes one task, runs its updater and recurses while the result is 1; every updater in this
     * class returns 1, so one call empties the queue, and any other result would leave the
     * remaining tasks queued.
     */
    public void updateData(){
        if (mHolderTask.isEmpty()) {
            return;
        }
        mPoll = mHolderTask.poll();
        int getUpdateSuccess = getUpdateFunction(mPoll.getBandFunction());
        if (getUpdateSuccess == 1) {
            updateData();
        }
    }

    /**
     * Functions with no case here return 1, so draining goes on to the next task.
     */
    private int getUpdateFunction(BandFunction bandFunction) {
        switch (bandFunction) {
            case SLEEP:
                return updateViewHolderSleep();
            case HEART:
                return updateViewHolderRate();
            case BP:
                return updateViewHolderBp();
            case SPO2H:
                return updateViewHodlerSpo2h();
            case HRV:
                return updateViewHolderHrv();
            case ECG:
                return updateViewHolderEcg();
            case WOMEN:
                return updateViewHolderWomen();
            case SPORT:
                return updateViewHolderSport();
            default:
                return 1;
        }
    }

    /**
     * With dayflag 1 the date becomes today's date shifted by -1; a dayflag outside 0 to 2 leaves
     * mDate as it was.
     */
    private void getSomeBaseInfo() {
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        if (dayflag == today) {
            mDate = DateUtil.getToday();
        } else if (dayflag == yesterday) {
            mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -1);
        } else if (dayflag == beforyesterday) {
            mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -2);
        }
    }

    /**
     * Pauses the holders and closes the popup, so it does not stay anchored while the fragment is
     * hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.t(TAG).d("HomeFragment  onPause");
        updateViewHolderOnPause();
        unShowpop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    /**
     * Pairs with the single registration in initView; after this, broadcasts no longer reach the
     * cached views.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Logger.t(TAG).d("HomeFragment  onDetach");
        unRegisterLocalBroadCaster();
    }

    /**
     * Removes the views from the last build, then adds a card for each listed function, with the
     * same SHOW and UNSHOW rules as updateHealthData, and always ends with a new manager card.
     */
    private void dynamicShowLayout(Context context) {
        String functionValue = SpUtil.getString(context, "functionflag", "show,sport,sleep,unshow");
        for (View view : mViewDataList) {
            mHomeContainer.removeView(view);
        }
        mViewDataList.clear();
        int length = functionValue.length();
        Logger.t(TAG)
                .i("HomeFunctionShowUtil dynamicShowLayout homefragment:"
                        + functionValue);
        String[] functionValueArray = functionValue.split(",");
        // The check uses the raw string's length; an empty preference adds only the manager card.
        if (length > 0) {
            for (int i = 0; i < functionValueArray.length; i++) {
                String function = functionValueArray[i];
                if (function.equals(BandFunction.SHOW.getVlalue())) {
                    continue;
                } else if (function.equals(BandFunction.UNSHOW.getVlalue())) {
                    break;
                } else {
                    View itemView = getView(context, function);
                    initViewHolder(function, itemView);
                    // i is the position in the raw array, so in "show,sport,sleep" sport at i = 1
                    // gets no separator and sleep at i = 2 gets one above it.
                    if (i > 1) {
                        View lineView = LayoutInflater.from(context).inflate(
                                R.layout.home_item_line, null);
                        mViewDataList.add(lineView);
                        mHomeContainer.addView(lineView);
                    }
                    mViewDataList.add(itemView);
                    mHomeContainer.addView(itemView);
                }
            }
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.home_item_manager, null);
        mViewDataList.add(view);
        mHomeContainer.addView(view);
        mManagerHolder = new ManagerViewHolder(view);
    }

    /**
     * A function string that matches none of the eight values creates no holder, although getView
     * still inflates a card for it.
     */
    private void initViewHolder(String function, View itemView) {
        if (mHomeFragment == null) {
            Logger.t(TAG).e("mHomeFragment is nulll");
            return;
        }
        if (function.equals(BandFunction.SPORT.getVlalue())) {
            mSportViewHolder = new SportViewHolder(itemView);
        } else if (function.equals(BandFunction.SLEEP.getVlalue())) {
            mSleepViewHolder = new SleepViewHolder(itemView);
        } else if (function.equals(BandFunction.HEART.getVlalue())) {
            mRateViewHolder = new RateViewHolder(itemView);
        } else if (function.equals(BandFunction.BP.getVlalue())) {
            mBpViewHolder = new BpViewHolder(itemView);
        } else if (function.equals(BandFunction.SPO2H.getVlalue())) {
            mSpo2hViewHolder = new Spo2hViewHolder(itemView);
        } else if (function.equals(BandFunction.HRV.getVlalue())) {
            mHrvViewHodler = new HrvViewHodler(itemView);
        } else if (function.equals(BandFunction.ECG.getVlalue())) {
            mEcgViewHolder = new EcgViewHolder(itemView);
        } else if (function.equals(BandFunction.WOMEN.getVlalue())) {
            mWomenViewHolder = new WomenViewHolder(itemView);
        }
    }

    /**
     * The sport layout is the starting value, so SPORT and any unmatched function both inflate
     * home_item_sport.
     */
    private View getView(Context context, String function) {
        int layoutId = R.layout.home_item_sport;
        BandFunction bandFunction = BandFunction.getFunction(function);
        switch (bandFunction) {
            case SLEEP:
                layoutId = R.layout.home_item_sleep;
                break;
            case HEART:
                layoutId = R.layout.home_item_rate;
                break;
            case BP:
                layoutId = R.layout.home_item_bp;
                break;
            case SPO2H:
                layoutId = R.layout.home_item_spo2h;
                break;
            case HRV:
                layoutId = R.layout.home_item_hrv;
                break;
            case ECG:
                layoutId = R.layout.home_item_ecg;
                break;
            case WOMEN:
                layoutId = R.layout.home_item_women;
                break;
            default:
                break;
        }
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Always hides the reconnect bar. When disconnected it also hides the read strip, the PTT
     * image and the popup. Each path ends by reloading the step ring.
     */
    private void showConnectStateView(Context context) {
        mReConnectView.setVisibility(View.GONE);
        boolean isConnect = SpUtil.getBoolean(context, "ble_is_connect_device_success",
                false);
        if (isConnect) {
            mDisconnectView.setVisibility(View.GONE);
            mConnectView.setVisibility(View.VISIBLE);
            dynamicAddView(mConnectView, "background",
                    R.color.fragment_home_connect_bg);
        } else {
            mConnectView.setVisibility(View.GONE);
            mRelativelayoutReadState.setVisibility(View.GONE);
            mDisconnectView.setVisibility(View.VISIBLE);
            mTextDisconnectTv.setText(mDisconnectStr);
            mHomePttImg.setVisibility(View.GONE);
            unShowpop();
            dynamicAddView(mDisconnectView, "background",
                    R.color.fragment_home_disconnect_bg);
        }
        updateStepCirlceView(context);
    }

    /**
     * Falls back to the connected or disconnected bar when location is off, when Bluetooth is off
     * or missing, or when fine location is denied; the reconnect bar appears only when all three
     * checks pass.
     */
    public void showReconnect(String lastAddress) {
        if (!isOpenTheGps()) {
            // The dialog is shown only while the activity is alive and only if it is not already
            // showing, so repeated reconnect broadcasts do not stack dialogs.
            if (mGpsDialog != null && !mActivity.isFinishing()
                    && !mGpsDialog.isShowing()) {
                mGpsDialog.show();
                Logger.t(TAG).i("打开Gps窗口");
            }
            showConnectStateView(mContext);
            return;
        }
        boolean ble = false;
        BluetoothManager bluetoothManager = (BluetoothManager) mActivity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        if (bluetoothAdapter != null) {
            ble = bluetoothAdapter.isEnabled();// 判断是否开启
        }
        if (!ble) {
            showConnectStateView(mContext);
            return;
        }
        // Above LOLLIPOP_MR1 means API 23 and later, where location access is a runtime
        // permission; the request uses code 2, and the disconnect bar stays until a later
        // broadcast or resume.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                ActivityCompat.requestPermissions(mActivity,
                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                        2);
                Logger.t(TAG).i("申请定位权限");
                showConnectStateView(mContext);
                return;
            } else {
                reconnectView(lastAddress);
            }
        } else {
            reconnectView(lastAddress);
        }
    }

    /**
     * The bar text is the reconnecting string, a colon and the address passed in.
     */
    private void reconnectView(String lastAddress) {
        mDisconnectView.setVisibility(View.GONE);
        mConnectView.setVisibility(View.GONE);
        mReConnectView.setVisibility(View.VISIBLE);
        mReconnectTv.setText(mStrReconnect + ":" + lastAddress);
    }

    /**
     * Before API 23 location is treated as on, which matches the permission check in
     * showReconnect.
     */
    private boolean isOpenTheGps() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        boolean isGPS = GPSUtil.isOPen(mContext);
        Logger.t(TAG).i("isGPSOpen:" + isGPS);
        return isGPS;
    }

    /**
     * Reuses the disconnect bar but shows the reconnect-timeout text in place of the disconnected
     * message.
     */
    private void showConnectOverTimeView() {
        mDisconnectView.setVisibility(View.VISIBLE);
        mConnectView.setVisibility(View.GONE);
        mReConnectView.setVisibility(View.GONE);
        mTextDisconnectTv.setText(mReConnectFailStr);
    }

    /**
     * Does nothing unless the connect bar is visible, so callers show that bar first. The level
     * defaults to 2, and values outside 0 to 4 leave the previous icon.
     */
    private void updateBattery(final Context context) {
        if (mConnectView.getVisibility() != View.VISIBLE) {
            return;
        }
        String connectName = SpUtil.getString(context, "ble_last_connect_name",
                "device");
        mConnectName.setText(connectName);
        mConnectBattery.setVisibility(View.VISIBLE);
        int battery = SpUtil.getInt(context,
                "info_battery_level", 2);
        switch (battery) {
            case 0:
                mConnectBattery
                        .setImageResource(R.drawable.hband_home_head_battery_icon0);
                break;
            case 1:
                mConnectBattery
                        .setImageResource(R.drawable.hband_home_head_battery_icon1);
                break;
            case 2:
                mConnectBattery
                        .setImageResource(R.drawable.hband_home_head_battery_icon2);
                break;
            case 3:
                mConnectBattery
                        .setImageResource(R.drawable.hband_home_head_battery_icon3);
                break;
            case 4:
                mConnectBattery
                        .setImageResource(R.drawable.hband_home_head_battery_icon4);
                break;
        }
    }

    /**
     * sleepTime is in minutes: 450 shows as 7.5 hours, and against the default 450-minute target
     * the outer ring gets 450 / 450 = 1.0. A user target of "6" hours becomes 360 minutes.
     */
    public void setSleepCircleView(float sleepTime) {
        updateStepCirlceView(mContext);
        currentSleep.setText(BaseUtil.getPositionDouble(sleepTime / 60f,1)+"");
        // 目标睡眠时长（分钟）
        float sportflag = 7.5f * 60;
        if (mUser != null
                && !TextUtils.isEmpty(mUser.getTargetSleepTime())) {
            String sleepstr = mUser.getTargetSleepTime();
            sportflag = BaseUtil.getFloatValue(sleepstr) * 60;
        }
        // A target that parses to zero or less falls back to 7.5 hours, so the division below
        // never uses a non-positive target.
        if (sportflag <= 0) {
            sportflag = 7.5f * 60;
        }
        float percent = sleepTime / sportflag;
        homeCircleView.setOutProgress(percent);
    }

    
    /**
     * dynamicShowLayout always creates mManagerHolder, so it is set once initView has run.
     */
    private void updateViewHolderManager() {
        mManagerHolder.setContext(mHomeFragment,mActivity);
        Logger.t(TAG).i("mManagerHolder.updateView");
        mManagerHolder.updateView(mModelIs24, mDate);
        Logger.t(TAG).i("mManagerHolder.updateView:finish");
    }
    
    /**
     * Each card updater passes the fragment and activity to its holder, updates it for mDate and
     * returns 1 so that updateData keeps draining; the women holder is also given mUser first.
     */
    private int updateViewHolderWomen() {
        if (mWomenViewHolder != null) {
            mWomenViewHolder.setUser(mUser);
            mWomenViewHolder.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mWomenViewHolder.updateView");
            mWomenViewHolder.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mWomenViewHolder.updateView:finish");
        }
        return 1;
    }

    /**
     * The ECG holder is also updated directly by the original_ecg_auto broadcast, outside the
     * queue.
     */
    private int updateViewHolderEcg() {
        if (mEcgViewHolder != null) {
            mEcgViewHolder.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mEcgViewHolder.updateView");
            mEcgViewHolder.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mEcgViewHolder.updateView:finish");
        }
        return 1;
    }

    /**
     * Skipped when the HRV function is not in the layout; 1 is still returned so the next task
     * runs.
     */
    private int updateViewHolderHrv() {
        if (mHrvViewHodler != null) {
            mHrvViewHodler.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mHrvViewHodler.updateView");
            mHrvViewHodler.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mHrvViewHodler.updateView:finish");
        }
        return 1;
    }

    /**
     * Same flow as the other card updaters, for the SPO2H holder.
     */
    private int updateViewHodlerSpo2h() {
        if (mSpo2hViewHolder != null) {
            mSpo2hViewHolder.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mSpo2hViewHolder.updateView");
            mSpo2hViewHolder.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mSpo2hViewHolder.updateView:finish");
        }
        return 1;
    }

    /**
     * Same flow, for the BP holder.
     */
    private int updateViewHolderBp() {
        if (mBpViewHolder != null) {
            mBpViewHolder.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mBpViewHolder.updateView");
            mBpViewHolder.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mBpViewHolder.updateView:finish");
        }
        return 1;
    }

    /**
     * Same flow, for the heart-rate holder created from the HEART entry.
     */
    private int updateViewHolderRate() {
        if (mRateViewHolder != null) {
            mRateViewHolder.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mRateViewHolder.updateView");
            mRateViewHolder.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mRateViewHolder.updateView:finish");
        }
        return 1;
    }

    /**
     * Same flow, for the sleep holder.
     */
    private int updateViewHolderSleep() {
        if (mSleepViewHolder != null) {
            mSleepViewHolder.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mSleepViewHolder.updateView");
            mSleepViewHolder.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mSleepViewHolder.updateView:finish");
        }
        return 1;
    }
    
    /**
     * Same flow, for the sport card.
     */
    private int updateViewHolderSport(){
        if (mSportViewHolder != null) {
            mSportViewHolder.setContext(mHomeFragment, mActivity);
            Logger.t(TAG).i("mSportViewHolder.updateView");
            mSportViewHolder.updateView(mModelIs24, mDate);
            Logger.t(TAG).i("mSportViewHolder.updateView:finish");
        }
        return 1;
    }
    
    /**
     * Called on each refresh so the label follows the same isHaveDetect check that toSetting uses
     * to pick between the popup and BleConnectSuccess.
     */
    private int updateConnectButView() {
        if (HomeFunctionShowUtil.isHaveDetect(getContext())) {
            connectBut.setText(mStrMoreOpreate);
        } else {
            connectBut.setText(mStrTabSetting);
        }
        return 1;
    }
    
}
