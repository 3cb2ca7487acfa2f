/*
 * Shows the resident's signed health-manager doctor groups and lets them sign a new group by
 * scanning a QR code, apply to end a signing, or revoke such an application. onCreate wires the
 * views and listeners, then calls searchDoctorGroup, which posts a query and rebuilds the list
 * adapter from each reply. Scanning runs from CaptureActivity through onActivityResult into
 * CreateSign. The adapter's delete callback leads to ApplyUnBindDoctor or BackOutUnbind, and after
 * a successful request each of these three methods reloads the list through searchDoctorGroup.
 * Every request reads the logged-in resident and family from GlobalObjects, and the two dialogs
 * built in onCreate are shared by all steps.
 */
package com.brivevia.medibasehealth.HealthManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.QRCoreDiaolg;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.ShowUnbindReasonDialog;
import com.brivevia.medibasehealth.Dialog.UnbindDoctorGroupDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BindDoctorGroupBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ScanDoctorGroupBean;
import com.brivevia.medibasehealth.bean.SearchDoctorGroupBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.brivevia.medibasehealth.utils.MyDividerItemDecoration;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.leaf.library.StatusBarUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

/**
 * Keeps one ShowDialog and one WaittingDialog for its whole life, and every request method reuses
 * them, so a later setText replaces whatever message an earlier step left in the same dialog.
 */
public class HealthManagerActivity extends AppCompatActivity {

    /**
     * Header bar passed to StatusBarUtil in onCreate for the gradient status bar; it is assigned
     * inline inside that call.
     */
    ConstraintLayout ClHead;

    /**
     * Request code linking the scan launched from mRlScan to the branch in onActivityResult; both
     * sides read this field, so it must stay distinct from any other request code this activity
     * uses.
     */
    public int REQUEST_CODE_SCAN = 222;

    /**
     * Serves as the "querying" indicator in searchDoctorGroup and also shows every error message;
     * searchDoctorGroup dismisses it on reply and may then reshow it with an error text.
     */
    ShowDialog mShowDialog;

    /**
     * Progress dialog for the sign, unbind-apply and revoke requests; each method shows it before
     * posting and dismisses it first in its UI-thread reply handler.
     */
    WaittingDialog mWaittingDialog;

    private static final String TAG = "HealthManagerActivity";


    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private RelativeLayout mRlScan;
    private TextView mTxtNoDoctorGroup;
    private SuperSwipeRefreshLayout mRefresh;
    private RecyclerView mDoctorGroupListview;
    /**
     * Null until the first reply that has results, then replaced by a new instance on each such
     * reply; this is why searchDoctorGroup checks it before clearing.
     */
    DoctorGroupAdapter doctorGroupAdapter;
    private ImageView mIvAddNewDoctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All views must be found and both dialogs built before the searchDoctorGroup call at the
        // end, because that method touches mTxtNoDoctorGroup, doctorGroupAdapter and mShowDialog
        // immediately.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_manager);

        // 初始化组件
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mRlScan = (RelativeLayout) findViewById(R.id.rl_scan);
        mTxtNoDoctorGroup = (TextView) findViewById(R.id.txt_no_doctor_group);
        mRefresh = findViewById(R.id.refresh);
        mDoctorGroupListview = findViewById(R.id.doctor_group_listview);
        mIvAddNewDoctor = findViewById(R.id.iv_add_new_doctor);


        //沉浸式开始。。。

        StatusBarUtil.setGradientColor(this, ClHead = (ConstraintLayout) findViewById(R.id.cl_head));

        //沉浸式结束！


        mShowDialog = new ShowDialog(HealthManagerActivity.this);

        mWaittingDialog = new WaittingDialog(HealthManagerActivity.this);


        // 医生组列表分割线
        MyDividerItemDecoration divider = new MyDividerItemDecoration(HealthManagerActivity.this, DividerItemDecoration.VERTICAL, false);


        //返回按钮
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 点击去添加新的医生
        mIvAddNewDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encodes the logged-in resident as JSON into a QR code so a doctor can scan it
                // and sign this user. The captions say the doctor can scan to sign the current
                // user, and that the code is only for signing a health manager, not for adding
                // family members.
                QRCoreDiaolg mQRCoreDiaolg = new QRCoreDiaolg(
                        HealthManagerActivity.this);
                mQRCoreDiaolg.setText(JsonSeriaUtil.beanToJson(GlobalObjects.mLoginResidentInfo), "医生扫码可直接签约当前登录者", "提示：该二维码只供签约健康管理师使用，不可添加家庭成员");
                mQRCoreDiaolg.show();
            }
        });


        // Tracks whether the list is scrolled to its very top. firstChild is kept between
        // callbacks, so when the list has no children the last child seen, or null, is reused.
        mDoctorGroupListview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            View firstChild;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (null != recyclerView && recyclerView.getChildCount() > 0) {
                    firstChild = recyclerView.getChildAt(0);
                }
                // Example: if the first visible row is position 0 with top 0, the list is enabled.
                // If position 2 is first, or position 0 has top -15, it is disabled. If no child
                // was ever seen, the position defaults to 0 and the list stays enabled.
                int firstItemPosition = null == firstChild ? 0 : recyclerView.getChildLayoutPosition(firstChild);
                mDoctorGroupListview.setEnabled((0 == firstItemPosition) && (null == firstChild || firstChild.getTop() >= 0) ? true : false);
            }
        });

        // Pulling down reruns searchDoctorGroup. The spinner is stopped in that method's reply
        // handler whatever the outcome.
        mRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                searchDoctorGroup();
            }

            @Override
            public void onPullDistance(int distance) {
                // Pull distance and enable state are only logged here and have no other effect.
                BleLog.e(TAG, "onPullDistance: " + distance);
            }

            @Override
            public void onPullEnable(boolean enable) {
                BleLog.e(TAG, "onPullEnable: " + enable);
            }
        });


        //创建签约（ 跳转扫码 ）
        mRlScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the zxing scanner without full-screen scanning and without its bottom bar.
                // The decoded text comes back under the "codedContent" extra, read in
                // onActivityResult.
                Intent intent = new Intent(HealthManagerActivity.this, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setFullScreenScan(false);
                config.setShowbottomLayout(false);
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        });

        searchDoctorGroup();

    }


    /**
     * 创建签约
     *
     * @param mDoctorGroupBean
     */
    private void CreateSign(final ScanDoctorGroupBean mDoctorGroupBean) {
        // Signing goes ahead only when the scanned projectId and serviceCenterId are those of the
        // logged-in resident; otherwise no request is sent.
        if (!TextUtils.equals(GlobalObjects.mLoginResidentInfo.projectId, mDoctorGroupBean.projectId) || !TextUtils.equals(GlobalObjects.mLoginResidentInfo.serviceCenterId, mDoctorGroupBean.serviceCenterId)) {
            // The message says the account's service center does not match, so signing is refused.
            // The method returns before any progress dialog or request.
            mShowDialog.setText("当前账号所属服务中心不一致，不可进行签约");
            mShowDialog.show();
            return;
        }
        mWaittingDialog.setText("正在申请签约");
        mWaittingDialog.show();
        // Builds the sign request from the scanned group leader and the logged-in resident.
        // GlobalObjects.mLoginResidentInfo and GlobalObjects.mFamilyGroupBean are both
        // dereferenced here, so each must be set before a scan result arrives. applyTime,
        // signingTime and createTime come from three separate getCurrentTime2 calls.
        BindDoctorGroupBean bindBean = new BindDoctorGroupBean();
        bindBean.applyTime = DateTimeUtil.getCurrentTime2();
        bindBean.applyProject = "家庭签约";
        bindBean.residentId = GlobalObjects.mLoginResidentInfo.residentId;
        bindBean.residentName = GlobalObjects.mLoginResidentInfo.name;
        bindBean.signingTime = DateTimeUtil.getCurrentTime2();
        bindBean.createTime = DateTimeUtil.getCurrentTime2();
        bindBean.doctorGroupId = mDoctorGroupBean.groupId;
        bindBean.doctorId = mDoctorGroupBean.groupLeaderId;
        bindBean.doctorName = mDoctorGroupBean.groupLeaderName;
        bindBean.effectiveTime = "3";
        bindBean.enable = "1";// 是否启用
        bindBean.familyId = GlobalObjects.mFamilyGroupBean.familyId;
        bindBean.ownerId = GlobalObjects.mLoginResidentInfo.id;
        bindBean.ownerName = GlobalObjects.mLoginResidentInfo.name;
        bindBean.state = "01";

        // 调用签约接口
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.CREATE_SIGNING_RELATIONSHIP,
                bindBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String header, final IBean bean) {
                        super.onResult(header, bean);
                        // runOnUiThread moves the dialog and view work onto the main thread,
                        // whatever thread delivers onResult.
                        HealthManagerActivity.this
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 关闭等待框
                                        mWaittingDialog.dismiss();

                                        // 判断响应结果
                                        if (null == bean) {
                                            mShowDialog.setText("请求服务器失败");
                                            mShowDialog.show();
                                            return;
                                        }

                                        // 变成真实 Bean
                                        BindDoctorGroupBean bindResult = (BindDoctorGroupBean) bean;

                                        // 判断是否成功
                                        if (!bindResult.isSuccess) {
                                            mShowDialog.setText("签约失败，" + bindResult.msg);
                                            mShowDialog.show();
                                            return;
                                        } else {
                                            // 提示签约成功
                                            ToastUtil mToastUtil = new ToastUtil(HealthManagerActivity.this, Toast.LENGTH_SHORT, "签约成功");
                                            mToastUtil.show();

                                            for (int i = 0; i < mDoctorGroupBean.userInfoBeanList.size(); i++) {
                                            }

                                            // A successful signing reloads the list so the new
                                            // group appears. The failure branches leave the list
                                            // as it was.
                                            searchDoctorGroup();
                                        }
                                    }
                                });
                    }
                }
        );
    }


    /**
     * 查询签约信息
     */
    private void searchDoctorGroup() {
        // Resets the empty-state hint and empties the current adapter before the request, so while
        // waiting the screen shows an empty list under the "querying" dialog.
        mTxtNoDoctorGroup.setText(""); // 清空提示语
        mTxtNoDoctorGroup.setVisibility(View.GONE); // 消失"暂无"数据提示语
        if (null != doctorGroupAdapter) {
            doctorGroupAdapter.clearData();// 清空列表
        }
        mShowDialog.setText("正在查询健康管理师");
        mShowDialog.show();
        // Requests only the first page, with up to ten records, for this resident. It filters by
        // enable "1" and state "01", the same values CreateSign writes into a new signing.
        final SearchDoctorGroupBean searchBean = new SearchDoctorGroupBean();
        searchBean.residentId = GlobalObjects.mLoginResidentInfo.residentId;
        searchBean.page = 1;//页码
        searchBean.pageLimit = 10;//每页记录数
        searchBean.enable = "1";//是否启用
        searchBean.state = "01";
        // 获取已经签约的医生组的信息
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.SEARCH_RESIDENT_SIGNING_RELATIONSHIP,
                searchBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String header, final IBean bean) {
                        super.onResult(header, bean);
                        HealthManagerActivity.this
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 刷新停止
                                        mRefresh.setRefreshing(false);
                                        // 进度条消失
                                        mShowDialog.dismiss();
                                        // A null reply, an unsuccessful reply and a missing result
                                        // list each put the same text in both the inline hint and
                                        // the dialog, then return without building an adapter.
                                        if (null == bean) {
                                            mTxtNoDoctorGroup.setVisibility(View.VISIBLE);
                                            mTxtNoDoctorGroup.setText("请求网络失败，请重新下拉刷新");
                                            mShowDialog.setText("请求网络失败，请重新下拉刷新");
                                            mShowDialog.show();
                                            return;
                                        }
                                        SearchDoctorGroupBean search = (SearchDoctorGroupBean) bean;
                                        if (!search.isSuccess) {
                                            mTxtNoDoctorGroup.setVisibility(View.VISIBLE);
                                            mTxtNoDoctorGroup.setText("查询失败，请重新下拉刷新");
                                            mShowDialog.setText("查询失败，请重新下拉刷新");
                                            mShowDialog.show();
                                            return;
                                        }

                                        if (null == search.resultBean) {
                                            mTxtNoDoctorGroup.setVisibility(View.VISIBLE);
                                            mTxtNoDoctorGroup.setText("未查询到医生组信息");
                                            mShowDialog.setText("未查询到医生组信息");
                                            mShowDialog.show();
                                            return;
                                        }

                                        // A non-null but empty result list falls through with no
                                        // adapter built and no hint shown. The list stays as
                                        // cleared at the start of the method.
                                        if (search.resultBean.size() > 0) {

                                            for (int i = 0; i < search.resultBean.size(); i++) {
                                                for (int j = 0; j < search.resultBean.get(i).userInfoBeanList.size(); j++) {
                                                }
                                            }

                                            // 配置适配器
                                            doctorGroupAdapter = new DoctorGroupAdapter(HealthManagerActivity.this, search.resultBean);
                                            mDoctorGroupListview
                                                    .setLayoutManager(new LinearLayoutManager(
                                                            HealthManagerActivity.this));
                                            mDoctorGroupListview.setHasFixedSize(true);
                                            mDoctorGroupListview.setAdapter(doctorGroupAdapter);

                                            // 申请取消签约回调
                                            doctorGroupAdapter.setOndelete(new DoctorGroupAdapter.OnDelete() {
                                                @Override
                                                public void onDelete(final BindDoctorGroupBean mBean) {
                                                    // When isTermination is set, the entry's reason is
                                                    // shown in a toast and in a dialog whose right
                                                    // button ("revoke application") calls BackOutUnbind.
                                                    // Otherwise the unbind dialog collects a reason and
                                                    // its right button passes that reason to
                                                    // ApplyUnBindDoctor.
                                                    if (mBean.isTermination) {
                                                        new ToastUtil(HealthManagerActivity.this, Toast.LENGTH_SHORT, mBean.reason).show();
                                                        final ShowUnbindReasonDialog showUnbindReasonDialog = new ShowUnbindReasonDialog(HealthManagerActivity.this);
                                                        showUnbindReasonDialog.setDetail("温馨提示", mBean.doctorName, mBean.reason, true, "取消", true, "撤销申请");
                                                        showUnbindReasonDialog.setOnLeftLisnter(new ShowUnbindReasonDialog.OnLeftLisnter() {
                                                            @Override
                                                            public void OnLeft() {
                                                                showUnbindReasonDialog.dismiss();
                                                            }
                                                        });
                                                        showUnbindReasonDialog.setOnRightLisnter(new ShowUnbindReasonDialog.OnRightLisnter() {
                                                            @Override
                                                            public void OnRight() {
                                                                showUnbindReasonDialog.dismiss();
                                                                BackOutUnbind(mBean);
                                                            }
                                                        });
                                                        showUnbindReasonDialog.show();
                                                    } else {
                                                        final UnbindDoctorGroupDialog unbindDoctorGroupDialog = new UnbindDoctorGroupDialog(HealthManagerActivity.this);
                                                        unbindDoctorGroupDialog.setDetail("温馨提示", mBean.doctorName, true, "取消", true, "申请解绑");
                                                        unbindDoctorGroupDialog.setOnLeftLisnter(new UnbindDoctorGroupDialog.OnLeftLisnter() {
                                                            @Override
                                                            public void OnLeft(boolean isChecked) {
                                                                unbindDoctorGroupDialog.dismiss();
                                                            }
                                                        });
                                                        unbindDoctorGroupDialog.setOnRightLisnter(new UnbindDoctorGroupDialog.OnRightLisnter() {
                                                            @Override
                                                            public void OnRight(boolean isChecked, String reason) {
                                                                unbindDoctorGroupDialog.dismiss();
                                                                // The reason typed in the dialog is echoed in a
                                                                // toast and then sent as the request's reason.
                                                                // isChecked is not used.
                                                                new ToastUtil(HealthManagerActivity.this, Toast.LENGTH_SHORT, reason).show();
                                                                ApplyUnBindDoctor(mBean, reason);
                                                            }
                                                        });
                                                        unbindDoctorGroupDialog.show();
                                                    }

                                                }
                                            });
                                        }
                                    }
                                });
                    }
                }
        );
    }


    /**
     * 申请解绑签约医生组
     *
     * @param bean
     */
    private void ApplyUnBindDoctor(final BindDoctorGroupBean bean, String reason) {
        // 开启等待对话框
        mWaittingDialog.setText("正在申请解约");
        mWaittingDialog.show();
        // Unlike BackOutUnbind, this builds a new request bean. It copies only the group id,
        // doctor id and doctor name from the selected entry, takes the resident, family and owner
        // from GlobalObjects, and sends state "02" where CreateSign sends "01".
        BindDoctorGroupBean bindBean = new BindDoctorGroupBean();
        bindBean.applyTime = DateTimeUtil.getCurrentTime2();
        bindBean.applyProject = "申请解约";
        bindBean.reason = reason;
        bindBean.residentId = GlobalObjects.mLoginResidentInfo.residentId;
        bindBean.residentName = GlobalObjects.mLoginResidentInfo.name;
        bindBean.doctorGroupId = bean.doctorGroupId;
        bindBean.doctorId = bean.doctorId;
        bindBean.doctorName = bean.doctorName;
        bindBean.enable = "1";// 是否启用
        bindBean.familyId = GlobalObjects.mFamilyGroupBean.familyId;
        bindBean.ownerId = GlobalObjects.mLoginResidentInfo.id;
        bindBean.ownerName = GlobalObjects.mLoginResidentInfo.name;
        bindBean.state = "02";

        // 调用网络接口
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.CREATE_SIGNING_APPLICATION,
                bindBean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String header, final IBean bean) {
                        super.onResult(header, bean);

                        HealthManagerActivity.this
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 关闭等待框
                                        mWaittingDialog.dismiss();
                                        // 判断响应结果
                                        if (null == bean) {
                                            mShowDialog.setText("请求网络失败，请检查网络");
                                            mShowDialog.show();
                                            return;
                                        }

                                        BindDoctorGroupBean apply = (BindDoctorGroupBean) bean;
                                        if (!apply.isSuccess) {
                                            mShowDialog.setText("申请失败，" + apply.msg);
                                            mShowDialog.show();
                                            return;
                                        }

                                        // Toast 提示申请成功
                                        ToastUtil mToastUtil = new ToastUtil(HealthManagerActivity.this, Toast.LENGTH_SHORT, "申请成功");
                                        mToastUtil.show();

                                        // 查询健康管理师
                                        searchDoctorGroup();

                                    }
                                });
                    }
                }
        );
    }

    /**
     * 撤销申请
     *
     * @param mDoctor
     */
    private void BackOutUnbind(final BindDoctorGroupBean mDoctor) {
        mWaittingDialog.setText("正在撤销申请");
        mWaittingDialog.show();

        // Changes the entry passed in rather than building a new bean, so enable "0" and state
        // "22" stay set on that object whatever the reply is.
        mDoctor.enable = "0";
        mDoctor.state = "22";

        // 调用网络接口
        HttpsUtils.returnBeanFromWeb_post(
                ConnectURL.CREATE_SIGNING_APPLICATION,
                mDoctor,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String header, final IBean bean) {
                        super.onResult(header, bean);
                        HealthManagerActivity.this
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 关闭等待框
                                        mWaittingDialog.dismiss();
                                        // 判断响应结果
                                        if (null == bean) {
                                            mShowDialog.setText("请求网络失败，请检查网络");
                                            mShowDialog.show();
                                            return;
                                        }

                                        BindDoctorGroupBean apply = (BindDoctorGroupBean) bean;
                                        if (!apply.isSuccess) {
                                            // Here the server message is shown on its own, without
                                            // a prefix. On success the list is reloaded without a
                                            // toast.
                                            mShowDialog.setText(apply.msg);
                                            mShowDialog.show();
                                            return;
                                        }

                                        // 查询健康管理师
                                        searchDoctorGroup();
                                    }
                                });
                    }
                }
        );

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BleLog.e(TAG, "onActivityResult: " + resultCode);
        // Only a successful scan that returns data is handled. A cancelled scan or another request
        // code leaves the screen unchanged.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    BleLog.e(TAG, "onActivityResult: " + content);
                    // 二维码内容文本
                    try {
                        CreateSign(JsonSeriaUtil.beanFromJson(content, ScanDoctorGroupBean.class));
                    } catch (Exception e) {
                        ToastUtil mToastUtil = new ToastUtil(HealthManagerActivity.this, Toast.LENGTH_SHORT, "扫描出错，请尝试重新扫描");
                        mToastUtil.show();
                    }

                }
            }
        }
    }
}
