/*
 * Shows the logged-in resident's family group and lets the user invite others through a QR code,
 * join a group by scanning one, leave or dissolve the group, and, from the list, remove a member.
 * The screen's state lives in GlobalObjects: mFamilyGroupBean holds the current group and is
 * swapped out on every search, join and removal, and an empty residentInfoBeans list is read as
 * "no group yet". onCreate wires the listeners and starts searchFamilyGroup. A scan goes to the
 * scanner activity, then onActivityResult, scanResult and addFamily, while a leave, dissolve or
 * removal goes through deleteFamilyMember and ends by calling searchFamilyGroup again. Every
 * network callback moves its UI work onto the main thread with runOnUiThread before touching views
 * or dialogs.
 */
package com.brivevia.medibasehealth.FamilyGroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.GeneralDialog;
import com.brivevia.medibasehealth.Dialog.QRCoreDiaolg;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CreateFamilyGroupBean;
import com.brivevia.medibasehealth.bean.DeleteFamilyGroupBean;
import com.brivevia.medibasehealth.bean.FamilyGroupBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.SearchFamilyGroupBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.leaf.library.StatusBarUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupActivity extends AppCompatActivity {

    /**
     * Log tag passed to BleLog for the scroll, pull, family id and scan traces.
     */
    private static final String TAG = "FamilyGroupActivity";
    //上下垂直控件
    private SuperSwipeRefreshLayout mRefresh;
    private ListView mFamilygroupListview;
    private ImageView mIvAddNewMember;
    private LinearLayout mLlLoginOutFamilyGroup;
    private Button mBtnLoginOutFamilyGroup;

    private RelativeLayout mRlBack, mRlScan;
    private TextView mTxtProject,mTxtNoFamily;
    /**
     * Replaced by a new adapter on each successful load or join rather than updated in place; the
     * old one is cleared first.
     */
    FamilyGroupAdapter mFamilyGroupAdapter;

    /**
     * Request code for the scanner activity; onActivityResult returns early for any other code, so
     * this value must match the one passed to startActivityForResult.
     */
    public int REQUEST_CODE_SCAN = 111;
    /**
     * One QR dialog is reused by both invite paths: the direct one for an existing group and the
     * asynchronous one in getFamilyId for a new group.
     */
    QRCoreDiaolg qrCoreDiaolg;
    /**
     * Shared progress dialog used by getFamilyId and deleteFamilyMember; addFamily and
     * searchFamilyGroup create their own local WaittingDialog instead.
     */
    WaittingDialog mWaittingDialog;
    ConstraintLayout ClHead;
    ShowDialog mShowDialog;//提示信息的显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_group);
        mRlBack=findViewById(R.id.rl_back);
        mTxtProject=findViewById(R.id.txt_project);
        mRlScan=findViewById(R.id.rl_scan);
        mTxtNoFamily=findViewById(R.id.txt_no_family);

        mRefresh = (SuperSwipeRefreshLayout) findViewById(R.id.refresh);
        mFamilygroupListview = (ListView) findViewById(R.id.familygroup_listview);
        mIvAddNewMember = (ImageView) findViewById(R.id.iv_add_new_member);
        mLlLoginOutFamilyGroup = (LinearLayout) findViewById(R.id.ll_login_out_family_group);
        mBtnLoginOutFamilyGroup = (Button) findViewById(R.id.btn_login_out_family_group);
        ClHead =findViewById(R.id.cl_head);
        // The header view is looked up first because the status bar styling is applied against it.
        StatusBarUtil.setGradientColor(this, ClHead);
        // The dialogs are built once here so the network callbacks below can reuse them without
        // creating new instances.
        qrCoreDiaolg=new QRCoreDiaolg(FamilyGroupActivity.this);
        mShowDialog=new ShowDialog(this);
        mWaittingDialog=new WaittingDialog(FamilyGroupActivity.this);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //mFamilygroupListview滚动事件
        mFamilygroupListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only when the list has no child views or is scrolled
                // exactly to its top, so a downward drag inside a scrolled list scrolls the list
                // instead of refreshing. Example: first visible position 0 but the first child's
                // top at -12 means a partial scroll, so enable stays false.
                boolean enable = false;
                if(mFamilygroupListview != null && mFamilygroupListview.getChildCount() <= 0){
                    // 列表为空时允许下拉刷新
                    enable = true;
                }else if(mFamilygroupListview!= null && mFamilygroupListview.getChildCount() > 0){
                    // 是否滑动到顶部
                    boolean firstVisiableChildCaught = (mFamilygroupListview.getFirstVisiblePosition() == 0);
                    // 第一个item的top值是否为0
                    boolean topOfFirstVisiableChildCaught = (mFamilygroupListview.getChildAt(0).getTop() == 0);

                    // Both conditions are needed because getFirstVisiblePosition alone is 0 even
                    // when the first row is half scrolled off.
                    enable = firstVisiableChildCaught && topOfFirstVisiableChildCaught;
                }

                BleLog.e(TAG, "onScroll: "+enable );
                // Re-evaluated on every scroll callback, so the refresh layout follows the list
                // position continuously.
                mRefresh.setEnabled(enable);
            }
        });
        mRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the group for the logged-in resident; the refresh spinner is
                // stopped inside searchFamilyGroup's callback on every outcome.
                searchFamilyGroup(GlobalObjects.mLoginResidentInfo.residentId);
            }

            @Override
            public void onPullDistance(int distance) {
                BleLog.e(TAG, "onPullDistance: "+distance );
            }

            @Override
            public void onPullEnable(boolean enable) {
                BleLog.e(TAG, "onPullEnable: "+enable );
            }
        });

        mIvAddNewMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateFamilyGroupBean mBean=new CreateFamilyGroupBean();
                // An empty member list means the user has no group yet, so a new family id must
                // first be fetched from the server and the QR code is shown later by getFamilyId.
                // Otherwise the code is built at once from the current group's fields.
                if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.size()<=0){
                    getFamilyId();

                }else{
                    mBean.familyId=GlobalObjects.mFamilyGroupBean.familyId;//家族id

                    mBean.familyLeaderId=GlobalObjects.mFamilyGroupBean.familyLeaderId;//家族组长id
                    mBean.familyLeaderName=GlobalObjects.mFamilyGroupBean.familyLeaderName;//家族组长姓名

                    mBean.tradeId=GlobalObjects.mFamilyGroupBean.tradeId;//企业id
                    mBean.tradeName=GlobalObjects.mFamilyGroupBean.tradeName;//企业名

                    mBean.projectId=GlobalObjects.mFamilyGroupBean.projectId;//项目id
                    mBean.projectName=GlobalObjects.mFamilyGroupBean.projectName;//项目名

                    mBean.serviceCenterId=GlobalObjects.mFamilyGroupBean.serviceCenterId;//服务中心id
                    mBean.serviceCenterName=GlobalObjects.mFamilyGroupBean.serviceCenterName;//服务中心名

                    mBean.clientId=GlobalObjects.mFamilyGroupBean.clientId;//客户id
                    mBean.clientName=GlobalObjects.mFamilyGroupBean.clientName;//客户名

                    // The inviter is identified by the logged-in userId, while leaders and members
                    // elsewhere are compared by residentId.
                    mBean.inviterId=GlobalObjects.mLoginResidentInfo.userId;//推荐人userId


                    // The JSON form of the bean is the QR payload; a scanning device parses it
                    // back into a CreateFamilyGroupBean in scanResult, so field names must stay in
                    // step on both sides.
                    qrCoreDiaolg.setText(JsonSeriaUtil.beanToJson(mBean),"用户扫码可直接组建(加入)家庭","提示：该二维码只供组建(加入)家庭使用，不可添加健康管理师");
                    qrCoreDiaolg.show();
                }


            }
        });
        mRlScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //扫描二维码
                Intent intent = new Intent(FamilyGroupActivity.this, CaptureActivity.class);
                // The scanner runs without full-screen scanning and with its bottom layout hidden;
                // the config travels under the "zxingConfig" extra and the decoded text returns in
                // onActivityResult.
                ZxingConfig config = new ZxingConfig();
                config.setFullScreenScan(false);//关闭全屏扫描
                config.setShowbottomLayout(false);
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        });
        mBtnLoginOutFamilyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no group there is nothing to leave, so only an informational dialog is
                // shown and no request is sent.
                if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.size()<=0){
                    ShowDialog mShowDialog=new ShowDialog(FamilyGroupActivity.this);
                    mShowDialog.setText("暂无家庭组，快去组建您的家庭组吧");
                    mShowDialog.show();
                }else{
                    //判断是不是组长
                    if(GlobalObjects.mFamilyGroupBean.familyLeaderId.equals(GlobalObjects.mLoginResidentInfo.residentId)){
                        GeneralDialog mGeneralDialog=new GeneralDialog(FamilyGroupActivity.this);
                        mGeneralDialog.setDetail("温馨提示","您确定解散家庭组吗？",true,"取消",true,"确定");
                        mGeneralDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                            @Override
                            public void OnLeft(boolean isChecked) {
                                mGeneralDialog.dismiss();
                            }
                        });
                        mGeneralDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                            @Override
                            public void OnRight(boolean isChecked) {
                                //进行解散家庭组操作
                                mGeneralDialog.dismiss();
                                // The dialog is dismissed before the request starts, so
                                // deleteFamilyMember's own progress dialog is what the user sees
                                // next.
                                deleteFamilyMember(GlobalObjects.mLoginResidentInfo,"LEADER_EXIT");
                            }
                        });
                        mGeneralDialog.show();
                    }else{
                        GeneralDialog mGeneralDialog=new GeneralDialog(FamilyGroupActivity.this);
                        mGeneralDialog.setDetail("温馨提示","退出家庭组",true,"取消",true,"确定");
                        mGeneralDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                            @Override
                            public void OnLeft(boolean isChecked) {
                                mGeneralDialog.dismiss();
                            }
                        });
                        mGeneralDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                            @Override
                            public void OnRight(boolean isChecked) {
                                //进行退出家庭组操作
                                mGeneralDialog.dismiss();
                                deleteFamilyMember(GlobalObjects.mLoginResidentInfo,"MEMBER_EXIT");
                            }
                        });
                        mGeneralDialog.show();
                    }


                }

            }
        });
      // Initial load; searchFamilyGroup also resets GlobalObjects.mFamilyGroupBean to an empty
      // bean before the response arrives.
      searchFamilyGroup(GlobalObjects.mLoginResidentInfo.residentId);
    }

    /**
     * Asks the server for a family id for a brand-new group by posting the logged-in resident. It
     * then builds an invite in which the logged-in resident is both leader and owner, and shows it
     * as a QR code.
     */
    private void getFamilyId() {
      mWaittingDialog.setText("正在生成二维码");
      mWaittingDialog.show();
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.RESIDENT_INFO_FAMILY_ID,
                GlobalObjects.mLoginResidentInfo,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String resultCode, IBean bean) {
                        super.onResult(resultCode, bean);
                        // UI work is posted with runOnUiThread so dialogs are touched on the main
                        // thread whichever thread delivers the result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                // Four checks each show a message and return: a null bean (network
                                // failure), isSuccess false, a null resultBean, or an empty
                                // familyId. The QR code is shown only when all four pass.
                                if (bean == null) {
                                    mShowDialog.setText("请求网络失败");
                                    mShowDialog.show();
                                    return;
                                }
                                // The cast relies on the response for this URL being a
                                // ResidentInfo.
                                ResidentInfo mResidentInfo = (ResidentInfo) bean;
                                if (!mResidentInfo.isSuccess) {
                                    mShowDialog.setText("获取信息失败");
                                    mShowDialog.show();
                                    return;
                                }

                                if(mResidentInfo.resultBean==null){
                                    mShowDialog.setText("获取信息失败");
                                    mShowDialog.show();
                                    return;
                                }
                                if(TextUtils.isEmpty(mResidentInfo.resultBean.familyId)){
                                    mShowDialog.setText("获取信息失败");
                                    mShowDialog.show();
                                    return;
                                }

                                CreateFamilyGroupBean mBean=new CreateFamilyGroupBean();
                                // Unlike the existing-group branch in onCreate, every value here
                                // comes from the logged-in resident, and ownerId and ownerName are
                                // filled in as well.
                                mBean.familyLeaderId=GlobalObjects.mLoginResidentInfo.residentId;//家族组长id
                                mBean.familyLeaderName=GlobalObjects.mLoginResidentInfo.name;//家族组长姓名

                                mBean.tradeId=GlobalObjects.mLoginResidentInfo.tradeId;//企业id
                                mBean.tradeName=GlobalObjects.mLoginResidentInfo.tradeName;//企业名

                                mBean.projectId=GlobalObjects.mLoginResidentInfo.projectId;//项目id
                                mBean.projectName=GlobalObjects.mLoginResidentInfo.projectName;//项目名

                                mBean.serviceCenterId=GlobalObjects.mLoginResidentInfo.serviceCenterId;//服务中心id
                                mBean.serviceCenterName=GlobalObjects.mLoginResidentInfo.serviceCenterName;//服务中心名

                                mBean.clientId=GlobalObjects.mLoginResidentInfo.clientId;//客户id
                                mBean.clientName=GlobalObjects.mLoginResidentInfo.clientName;//客户名

                                mBean.ownerId=GlobalObjects.mLoginResidentInfo.residentId;//家族拥有者id
                                mBean.ownerName=GlobalObjects.mLoginResidentInfo.name;//家族拥有者名字

                                mBean.inviterId=GlobalObjects.mLoginResidentInfo.userId;//推荐人userId

                                //家族id
                                BleLog.e(TAG, "run: "+mResidentInfo.resultBean.familyId );
                                // familyId is the only field taken from the server response; it is
                                // the id the new group will use once someone scans the code.
                                mBean.familyId=mResidentInfo.resultBean.familyId;

                                qrCoreDiaolg.setText(JsonSeriaUtil.beanToJson(mBean),"用户扫码可直接组建(加入)家庭","提示：该二维码只供组建(加入)家庭使用，不可添加健康管理师");
                                qrCoreDiaolg.show();

                            }
                        });
                    }
                });
    }

    /**
     * Turns scanned text into a join request. It parses the payload, rejects three cases with a
     * dialog, then fills in the joining resident and hands off to addFamily. Any exception along
     * the way, such as malformed JSON or a null field reached by equals, ends in a "scan error"
     * toast instead of a crash.
     */
    public void scanResult(String result){
        try {

            // Each literal "(null)" is stripped before parsing. Example: "clientName":"(null)"
            // becomes "clientName":"".
            CreateFamilyGroupBean mGroupBean = JsonSeriaUtil.beanFromJson(result.replace("(null)", ""), CreateFamilyGroupBean.class);
            // A non-empty familyId in the current group means the user already belongs to one, so
            // joining another is refused.
            if(!TextUtils.isEmpty(GlobalObjects.mFamilyGroupBean.familyId)){
                mShowDialog.setText("当前您已经有家庭组，不可加入其它家庭组。\n若对此有异议，请刷新“家庭成员”页面，重新扫码。");
                mShowDialog.show();
                return;
            }
            // The project and the service center must both match the inviter's; TextUtils.equals
            // counts two nulls as equal, so two missing ids pass this check.
            if(!TextUtils.equals(GlobalObjects.mLoginResidentInfo.projectId, mGroupBean.projectId) || !TextUtils.equals(GlobalObjects.mLoginResidentInfo.serviceCenterId, mGroupBean.serviceCenterId)){
                mShowDialog.setText("当前账号所属服务中心不一致，不可添加家庭组。\n若对此有异议，请让对方刷新“家庭成员”页面，重新生成二维码。");
                mShowDialog.show();
                return;
            }
            // Scanning a code whose leader is the logged-in resident is refused.
            if(GlobalObjects.mLoginResidentInfo.residentId.equals(mGroupBean.familyLeaderId)){
                mShowDialog.setText("该二维码的家庭组组长是您自己。\n若对此有异议，请让对方刷新“家庭成员”页面,重新生成二维码。");
                mShowDialog.show();
                return;
            }

            // This assigns the global login object itself, not a copy, so the familyId change
            // below also sets GlobalObjects.mLoginResidentInfo.familyId to "".
            mGroupBean.residentInfoBean=GlobalObjects.mLoginResidentInfo;

            if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.size()<=0){
                mGroupBean.residentInfoBean.familyId="";//如果我没有家庭组的情况下才会传""，有家庭组的话，就直接传过去我家庭组的familyid
            }
            // The join time is stamped on this device when the scan is processed.
            mGroupBean.createTime= DateTimeUtil.getCurrentTime2();

            addFamily(mGroupBean);

        } catch (Exception e) {
            ToastUtil mToast=new ToastUtil(FamilyGroupActivity.this,0,"扫描出错，请尝试重新扫描");
            mToast.show();
        }
    }
    /**
     * Posts the join request. On success it rebuilds the list from the returned group, shows the
     * leave or dissolve button with a label chosen by leadership, and makes the returned group the
     * global one; on failure it shows a dialog and changes nothing.
     */
    private  void  addFamily(CreateFamilyGroupBean mBean){
        WaittingDialog mWaittingDialog=new WaittingDialog(FamilyGroupActivity.this);
        mWaittingDialog.setText("正在添加家庭成员");
        BleLog.e(TAG, "scanResult: "+mBean.toString() );
        mWaittingDialog.show();
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.ADD_FAMILY_GROUP_MEMBER,
                mBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String resultCode, IBean bean) {
                        super.onResult(resultCode, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaittingDialog.dismiss();
                                if (bean == null) {
                                    mShowDialog.setText("访问网络失败");
                                    mShowDialog.show();
                                    return;
                                }
                                CreateFamilyGroupBean mResidentInfo = (CreateFamilyGroupBean) bean;
                                if (!mResidentInfo.isSuccess) {
                                    mShowDialog.setText("扫码失败。\n若对此有异议，请让对方刷新“家庭成员”页面，重新生成二维码。");
                                    mShowDialog.show();
                                    return;
                                }
                                mTxtNoFamily.setVisibility(View.GONE);

                                // The previous adapter is cleared before a new one is built from
                                // the server's member list.
                                if (mFamilyGroupAdapter!=null){
                                    mFamilyGroupAdapter.clearData();
                                }
                                // checkOut moves the logged-in user to the top of the displayed
                                // list.
                                mFamilyGroupAdapter=new FamilyGroupAdapter(FamilyGroupActivity.this,checkOut(mResidentInfo.resultBean.residentInfoBeans));
                                mFamilygroupListview.setAdapter( mFamilyGroupAdapter);
                                mBtnLoginOutFamilyGroup.setVisibility(View.VISIBLE);
                                if(mResidentInfo.resultBean.familyLeaderId.equals(GlobalObjects.mLoginResidentInfo.residentId)){
                                    mBtnLoginOutFamilyGroup.setText("解散家庭组");
                                }else{
                                    mBtnLoginOutFamilyGroup.setText("退出家庭组");
                                }
                                GlobalObjects.mFamilyGroupBean=mResidentInfo.resultBean;
                                // The login familyId is taken from the response's top-level
                                // familyId field, not from resultBean.
                                GlobalObjects.mLoginResidentInfo.familyId=mResidentInfo.familyId;
                                for(int i=0;i<mResidentInfo.resultBean.residentInfoBeans.size();i++){
                                }
                            }});
                    }});

    }

    /**
     * Returns a new list in the same order, except that any entry whose userId equals the
     * logged-in userId is inserted at index 0 instead of appended. Example: [A, Me, B] gives [A],
     * then [Me, A], then [Me, A, B]. If several entries match, the last one ends up first.
     */
    public List<ResidentInfo> checkOut(List<ResidentInfo> mListCheackOut){
        List<ResidentInfo> tmpList = new ArrayList<>();
        for (int i = 0; i < mListCheackOut.size(); i++) {
            if(GlobalObjects.mLoginResidentInfo.userId.equals(mListCheackOut.get(i).userId)){
                tmpList.add(0, mListCheackOut.get(i));
            }else{
                tmpList.add(mListCheackOut.get(i));
            }
        }

        return tmpList;
    }
    /**
     * Before the request it clears the list, hides the leave button and replaces the global group
     * with an empty FamilyGroupBean, so other handlers see "no group" until the response lands. On
     * success the list, button label and delete handling are rebuilt from the result.
     */
    private void searchFamilyGroup(String residentId){
        if(mFamilyGroupAdapter!=null){
            mFamilyGroupAdapter.clearData();
        }
        mBtnLoginOutFamilyGroup.setVisibility(View.GONE);
        GlobalObjects.mFamilyGroupBean=new FamilyGroupBean();
        //查询数据
        WaittingDialog mWaittingDialog=new WaittingDialog(FamilyGroupActivity.this);
        mWaittingDialog.setText("正在查询家庭成员");
        mWaittingDialog.show();
        //查询家庭家庭组
        SearchFamilyGroupBean mBean=new SearchFamilyGroupBean();
        mBean.residentId=residentId;
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.SEARCH_FAMILY_GROUP,
                mBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String resultCode, IBean bean) {
                        super.onResult(resultCode, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The refresh spinner is stopped on every outcome, including the
                                // first load, which was not started by a pull.
                                mRefresh.setRefreshing(false);
                                mWaittingDialog.dismiss();
                                if (bean == null) {
                                    mTxtNoFamily.setVisibility(View.VISIBLE);
                                    mTxtNoFamily.setText("请求网络失败，请重新下拉刷新");

                                    return;
                                }
                                final SearchFamilyGroupBean mResidentInfo = (SearchFamilyGroupBean) bean;
                                // A failed result and a missing resultBean are both shown as "no
                                // family members"; the login familyId is cleared while the global
                                // group stays empty.
                                if (!mResidentInfo.isSuccess || mResidentInfo.resultBean==null) {
                                    mTxtNoFamily.setVisibility(View.VISIBLE);
                                    mTxtNoFamily.setText("暂无家庭成员");
                                    GlobalObjects.mLoginResidentInfo.familyId="";
                                    return;
                                }
                               mTxtNoFamily.setVisibility(View.GONE);

                                mBtnLoginOutFamilyGroup.setVisibility(View.VISIBLE);
                                ToastUtil mToast=new ToastUtil(FamilyGroupActivity.this,0,"查询成功 ");
                                mToast.show();
                                // Stored before the adapter is built, so the button handlers and
                                // scanResult read the freshly loaded group.
                                GlobalObjects.mFamilyGroupBean=mResidentInfo.resultBean;
                                if (mFamilyGroupAdapter!=null){
                                    mFamilyGroupAdapter.clearData();
                                }
                                for(int i=0;i<mResidentInfo.resultBean.residentInfoBeans.size();i++){
                                }
                                mFamilyGroupAdapter=new FamilyGroupAdapter(FamilyGroupActivity.this,checkOut(mResidentInfo.resultBean.residentInfoBeans));
                                // The same residentId comparison as the button handler picks
                                // between the dissolve and leave labels.
                                if(mResidentInfo.resultBean.familyLeaderId.equals(GlobalObjects.mLoginResidentInfo.residentId)){
                                    mBtnLoginOutFamilyGroup.setText("解散家庭组");
                                }else{
                                    mBtnLoginOutFamilyGroup.setText("退出家庭组");
                                }
                                mFamilygroupListview.setAdapter( mFamilyGroupAdapter);
                                // The adapter reports which member to remove; after confirmation
                                // the member is sent as LEADER_DELETE, with that member's own
                                // organization fields in the request.
                                mFamilyGroupAdapter.setOndelete(new FamilyGroupAdapter.OnDelete() {
                                    @Override
                                    public void onDelete(ResidentInfo mBean) {
                                      //进行移除操作
                                                GeneralDialog mGeneralDialog=new GeneralDialog(FamilyGroupActivity.this);
                                                mGeneralDialog.setDetail("温馨提示","删除成员："+mBean.name,true,"取消",true,"确定");
                                                mGeneralDialog.setOnLeftLisnter(new GeneralDialog.OnLeftLisnter() {
                                                    @Override
                                                    public void OnLeft(boolean isChecked) {
                                                        mGeneralDialog.dismiss();
                                                    }
                                                });
                                                mGeneralDialog.setOnRightLisnter(new GeneralDialog.OnRightLisnter() {
                                                    @Override
                                                    public void OnRight(boolean isChecked) {
                                                        mGeneralDialog.dismiss();
                                                        // The removal runs only after the user confirms;
                                                        // cancelling just closes the dialog.
                                                        deleteFamilyMember(mBean,"LEADER_DELETE");
                                                    }
                                                });
                                                mGeneralDialog.show();

                                    }
                                });
                            }
                        });
                    }
                });
    }

    /***
     * 删除家庭成员
     */
    private void deleteFamilyMember( ResidentInfo  mBeans,String type){


        //exitMethod：退出方式：'LEADER_EXIT' 组长退出（需要将家庭表修改为已经删除），'LEADER_DELETE':组长移除别人（组员只能看到自己），'MEMBER_EXIT':组员主动退出（只能看到自己）
       String str="退出家庭组";
        // The exit type picks both the progress text and the word used in the result messages:
        // MEMBER_EXIT means leaving, LEADER_DELETE means removing a member, and LEADER_EXIT means
        // dissolving. Any other type keeps the default word and shows no progress dialog.
        if(type.equals("MEMBER_EXIT")){
            mWaittingDialog.setText("正在退出家庭组");
            mWaittingDialog.show();
             str="退出家庭组";

        }else if(type.equals("LEADER_DELETE")){
            str="删除成员";
            mWaittingDialog.setText("正在删除成员");
            mWaittingDialog.show();
        }else if(type.equals("LEADER_EXIT")){
            str="解散家庭组";
            mWaittingDialog.setText("正在解散家庭组");
            mWaittingDialog.show();
        }


        // familyId comes from the current global group, while the resident and all organization
        // fields come from the subject. That subject is the logged-in resident for exits and the
        // chosen member for removals.
        DeleteFamilyGroupBean mBean = new DeleteFamilyGroupBean();
        mBean.familyId=GlobalObjects.mFamilyGroupBean.familyId;
        mBean.residentId=mBeans.residentId;
        mBean.exitMethod=type;
        mBean.tradeId=mBeans.  tradeId;
        mBean.tradeName=mBeans.tradeName;
        mBean.clientId=mBeans.clientId;
        mBean.clientName=mBeans.clientName;
        mBean.serviceCenterId=mBeans.serviceCenterId;
        mBean.serviceCenterName=mBeans.serviceCenterName;
        mBean.projectId=mBeans.projectId;
        mBean.projectName=mBeans.projectName;

         // str is reassigned above, so it cannot be captured by the anonymous callback; this copy
         // never changes and can be captured.
         String finalStr = str;
        HttpsUtils.returnBeanFromWeb_post
                (   ConnectURL.DELETE_FAMILY_GROUP_MEMBER_BY_FAMILY_ID,
                        mBean,
                        new HttpsUtils.OnResultFromWebImpl(){
                            @Override
                            public void onResult(String resultCode, IBean bean) {
                                super.onResult(resultCode, bean);
                                mWaittingDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(bean==null){
                                            mShowDialog.setText("访问网络失败");
                                            mShowDialog.show();
                                            return;
                                        }
                                        DeleteFamilyGroupBean mBean=(DeleteFamilyGroupBean)bean;

                                        // A response with isSuccess false shows "<action> failed"
                                        // and stops; otherwise a success toast is shown and the
                                        // code goes on to reset the app state.
                                        if(!(mBean).isSuccess){
                                            mShowDialog.setText(finalStr +"失败。\n请刷新“家庭成员”页面，重新操作。");
                                            mShowDialog.show();
                                            return;
                                        }

                                        if(!mBean.isSuccess){
                                            mShowDialog.setText(finalStr +"失败。\n请刷新“家庭成员”页面，重新操作。");
                                            mShowDialog.show();
                                            return;
                                        }else{
                                            if(mBean.isSuccess){
                                                ToastUtil mToast=new ToastUtil(FamilyGroupActivity.this,0,finalStr + "成功");
                                                mToast.show();
                                            }else{
                                                mShowDialog.setText(finalStr + "失败。\n请刷新“家庭成员”页面，重新操作。");
                                                mShowDialog.show();
                                                return;
                                            }
                                        }
                                        //更新app当前用户齐齐切换为自己的
                                        GlobalObjects.mMeasureResidentInfo=GlobalObjects.mLoginResidentInfo;
                                        // After any successful exit or removal, both
                                        // measured-resident globals point back at the logged-in
                                        // resident and MainActivity is asked to refresh its user
                                        // before the group is reloaded.
                                        GlobalObjects.mOldMeasureResidentInfo=GlobalObjects.mLoginResidentInfo;
                                        FactoryUtil.mMainActivity.setLoginResidentInfo();//更新mainactivity的用户

                                        // The group is reset and fetched again, so the list,
                                        // button and delete handling are rebuilt from the server's
                                        // view after the change.
                                        GlobalObjects.mFamilyGroupBean=new FamilyGroupBean();
                                        searchFamilyGroup(GlobalObjects.mLoginResidentInfo.residentId);

                                    }
                                });

                            }
                        } );
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request is handled; a cancelled scan or one with no data does nothing.
        if (requestCode != REQUEST_CODE_SCAN) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            // "codedContent" is the extra under which the scanner returns the decoded text.
            String result = data.getStringExtra("codedContent");
            BleLog.e(TAG, "onActivityResult: "+result );
            scanResult(result);
        }
    }
}
