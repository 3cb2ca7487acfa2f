/*
 * Builds the "mine" page, which shows the logged-in resident's header and the other members of
 * their family group. initView binds the views, fills the header from
 * GlobalObjects.mLoginResidentInfo and wires the taps, then queries the family group from the
 * server; pull-to-refresh repeats that query. scanResult posts a scanned invitation to add a
 * member. Both network callbacks switch to the UI thread, replace the list with the members minus
 * the logged-in user (checkOut) and store the returned group in GlobalObjects.mFamilyGroupBean.
 * GlobalObjects.mLoginResidentInfo must be set before the page is built, because construction
 * reads it at once.
 */
package com.example.medibasehealth.Mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.medibasehealth.BasePage;
import com.example.medibasehealth.Dialog.QRCoreDiaolg;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.Setting.SetActivity;
import com.example.medibasehealth.bean.CreateFamilyGroupBean;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.bean.SearchFamilyGroupBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.example.medibasehealth.utils.JsonSeriaUtil;
import com.example.medibasehealth.utils.ToastUtil;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.brivevia.devices.bt4.BleLog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

public class MinePage
        extends BasePage {
    private static final String TAG = "MinePage";
    private RelativeLayout mRlSet;          // 设置
    private RelativeLayout mRlScan;         // 扫码
    private ImageView mIvResident;          // 居民头像
    private TextView  mTxtResidentName;     // 居民名字
    private TextView  mTxtPhoneNumber;      // 居民手机号
    private RelativeLayout mRlAddUser;      // 新增成员
    private ImageView  mImgHome;            // 家庭背景图
    private TextView   mTxtNoFamily;        // 暂无成员
    private SuperSwipeRefreshLayout mRefresh;
    /**
     * List of family members shown under the header; checkOut filters its contents and the two
     * network callbacks refill it.
     */
    private MineFamilyGroupListView mFamilygroup;
    /**
     * The constructor's context is cast to MainActivity, so this page can only be created from
     * that activity; any other context throws ClassCastException.
     */
    MainActivity mActivity;
    /**
     * One dialog instance is reused for every error or notice message on this page.
     */
    ShowDialog mShowDialog;
    public MinePage(Context context) {
        super(context);
        initView(context);
    }
    private void initView(final Context mContext) {
        mActivity = (MainActivity)mContext;
        // The layout is inflated with attachToRoot true so it becomes this page's child, and the
        // findViewById calls below resolve against it.
        mActivity.getLayoutInflater().inflate(R.layout.mine_page,this,true);
        mRlSet = findViewById(R.id.rl_set);
        mRlScan = findViewById(R.id.rl_scan);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mTxtPhoneNumber = findViewById(R.id.txt_phone_number);
        mRlAddUser = findViewById(R.id.rl_add_user);
        mImgHome = findViewById(R.id.img_home);
        mTxtNoFamily = findViewById(R.id.txt_no_family);
        mRefresh = findViewById(R.id.refresh);
        mFamilygroup = findViewById(R.id.familygroup);
        mShowDialog = new ShowDialog(mActivity);
        // Must run after the header views are bound above, since it writes into them.
        setResidentInfo();
        mRlSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, SetActivity.class));
            }
        });
        mFamilygroup.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh is allowed only when the list sits at its very top, so a
                // downward drag inside a scrolled list scrolls it instead of starting a refresh.
                boolean enable = false;
                // With no rows laid out, enable stays false and refresh is switched off.
                if (mFamilygroup != null && mFamilygroup.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mFamilygroup.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mFamilygroup.getChildAt(0).getTop() == 0;
                    // Both checks are needed: position 0 can be first visible while partly
                    // scrolled off, and its top is exactly 0 only when fully shown.
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // enabling or disabling the refresh layout
                mRefresh.setEnabled(enable);
            }
        });
        mRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh re-queries the group for the logged-in resident; the callback stops
                // the spinner.
                searchFamilyGroup(GlobalObjects.mLoginResidentInfo.residentId);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        mIvResident.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity,ResidentInfoActicity.class));
            }
        });
        mRlAddUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the add-member row opens a QRCoreDiaolg dialog.
                new QRCoreDiaolg(mContext).show();
            }
        });
        // Initial load of the family group as soon as the page is built.
        searchFamilyGroup(GlobalObjects.mLoginResidentInfo.residentId);
        mRlScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and external-storage read permission are requested before scanning.
                AndPermission.with(mActivity)
                        .permission(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The scanner is started for a result with
                                // mActivity.REQUEST_CODE_SCAN, so the scanned text comes back
                                // through the activity's onActivityResult rather than to this page
                                // directly.
                                Intent intent = new Intent(mActivity, CaptureActivity.class);
                                ZxingConfig config = new ZxingConfig();
                                config.setFullScreenScan(false);//是否全屏扫描
                                config.setShowbottomLayout(false);//是否显示下面布局
                                intent.putExtra("zxingConfig",config);
                                mActivity.startActivityForResult(intent, mActivity.REQUEST_CODE_SCAN);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // On denial, the app's system settings page opens so the user can
                                // grant the permissions, and a message explains that scanning
                                // needs them.
                                Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(intent);
                                mShowDialog.setText("没有权限无法扫描呦");
                                mShowDialog.show();
                            }
                        }).start();

            }
        });
    }

    /**
     * Public so callers can redraw the header after the logged-in resident's data changes; it
     * re-reads the global each time.
     */
    public void setResidentInfo(){

        mTxtResidentName.setText(GlobalObjects.mLoginResidentInfo.name);
        mIvResident.setImageDrawable(
                "01".equals(GlobalObjects.mLoginResidentInfo.sexId)?
                        getResources().getDrawable(R.drawable.man):
                        getResources().getDrawable(R.drawable.woman));
        mTxtPhoneNumber.setText(GlobalObjects.mLoginResidentInfo.mobilePhone);

    }

    /**
     * Parses the scanned text into a CreateFamilyGroupBean, stamps it with the inviter's data and
     * posts it to ADD_FAMILY_GROUP_MEMBER; on success the list is rebuilt from the returned group.
     */
    public void scanResult(String result){
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在添加家庭成员");
        waittingDialog.show();
        Log.e(TAG, "scanResult: "+result );
        // 将返回的json数据转化为对应的bean

        CreateFamilyGroupBean familyBean = JsonSeriaUtil.beanFromJson(result.replace("(null)",""),CreateFamilyGroupBean.class);

        // The scanned payload supplies the group fields; these three come from the local side: the
        // logged-in resident, the current time and its userId as inviter.
        familyBean.residentInfoBean = GlobalObjects.mLoginResidentInfo;
        familyBean.createTime = DateTimeUtil.getCurrentTime2();
        familyBean.inviterId = GlobalObjects.mLoginResidentInfo.userId;
        Log.e(TAG, "scanResult: "+familyBean.toString() );
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.ADD_FAMILY_GROUP_MEMBER, familyBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String jsonResult, IBean bean) {
                super.onResult(jsonResult, bean);
                BleLog.e(TAG, "onResult: "+bean);
                // All UI work, including dismissing the waiting dialog, is posted with
                // runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waittingDialog.dismiss();
                        // A null bean is treated as a network failure; the list and the global
                        // group are left unchanged.
                        if(bean == null){
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            return;
                        }
                        CreateFamilyGroupBean createFamilyGroupBean = (CreateFamilyGroupBean)bean;
                        // When the server declines, its own msg is shown as the error text.
                        if(!createFamilyGroupBean.isSuccess){
                            mShowDialog.setText(createFamilyGroupBean.msg);
                            mShowDialog.show();
                            return;
                        }
                        mTxtNoFamily.setVisibility(View.GONE);
                        // The list is cleared before adding, so it is replaced rather than
                        // appended to.
                        mFamilygroup.clear();// 清除旧数据
                        mFamilygroup.addItems(checkOut(createFamilyGroupBean.resultBean.residentInfoBeans));// 加入家庭组成员信息
                        // The global group is updated only after a successful add, and it keeps
                        // the full unfiltered member list.
                        GlobalObjects.mFamilyGroupBean = createFamilyGroupBean.resultBean;
                    }
                });
            }
        });


    }
    /**
     * Returns a new list of the members whose userId differs from the logged-in user's, in the
     * same order, leaving the input unchanged. Example: members A(u1), self(u2), B(u3) with login
     * userId u2 give [A, B]; an empty input gives an empty list.
     */
    public List<ResidentInfo> checkOut(List<ResidentInfo> residentInfos){
        List<ResidentInfo> resultInfo = new ArrayList<>();
        for (int i = 0; i < residentInfos.size(); i++){
            // Because equals is called on the login userId, a member whose userId is null does not
            // match and is kept.
            if(!GlobalObjects.mLoginResidentInfo.userId.equals(residentInfos.get(i).userId)){
                resultInfo.add(residentInfos.get(i));
            }
        }
        return resultInfo;
    }

    /**
     * 搜索当前用户所在的家庭组成员
     * @param residentId 当前用户的居民ID
     */
    private void searchFamilyGroup(String residentId){
        final WaittingDialog waittingDialog = new WaittingDialog(mActivity);
        waittingDialog.setText("正在查询家庭成员");
        waittingDialog.show();
        SearchFamilyGroupBean searchFamilyGroupBean = new SearchFamilyGroupBean();
        searchFamilyGroupBean.residentId = residentId;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_FAMILY_GROUP, searchFamilyGroupBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String jsonResult, IBean bean) {
                super.onResult(jsonResult, bean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner and waiting dialog are cleared before any branch returns, so
                        // every outcome ends both.
                        mRefresh.setRefreshing(false);
                        waittingDialog.dismiss();
                        // On failure the hint text asks the user to pull down and refresh again.
                        if(bean == null){
                            mTxtNoFamily.setVisibility(View.VISIBLE);
                            mTxtNoFamily.setText("请求网络失败，请重新下拉刷新");
                            return;
                        }
                        SearchFamilyGroupBean searchBean = (SearchFamilyGroupBean)bean;

                        // Neither this branch nor the failure branch clears the list, so rows from
                        // an earlier query stay visible under the hint.
                        if(!searchBean.isSuccess || searchBean.resultBean == null){
                            mTxtNoFamily.setVisibility(View.VISIBLE);
                            mTxtNoFamily.setText("暂无家庭成员");
                            return;
                        }
                        // 获取用户所在家庭成员的数据
                        mTxtNoFamily.setVisibility(View.GONE);
                        (new ToastUtil(mActivity, R.layout.toast_layout,"查询成功 ")).show();
                        // Stored before filtering, so the global group still includes the
                        // logged-in user.
                        GlobalObjects.mFamilyGroupBean = searchBean.resultBean;
                        BleLog.e(TAG, "run: 家庭成员人数--》"+GlobalObjects.mFamilyGroupBean.residentInfoBeans.size());
                        mFamilygroup.clear();// 清除旧数据
                        mFamilygroup.addItems(checkOut(searchBean.resultBean.residentInfoBeans));// 加入家庭组成员信息
                    }
                });
            }
        });
    }

}
