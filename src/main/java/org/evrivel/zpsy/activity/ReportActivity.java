/*
 * Collects a report about a scanned product suspected to be fake and sends it to the server.
 * initView reads the ScanResultEntity passed as the "item" extra and fills the product header. It
 * also wires four cause tabs, a length counter for the description, and a photo-picking fragment.
 * On submit, commit first uploads any chosen photos through UpFileListManager, and realCommit then
 * joins the returned file names and posts the report. Without photos, commit goes straight to
 * realCommit, and a successful post opens a result screen and closes this one.
 */
package org.evrivel.zpsy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.SelectPhotoAdapter;
import org.evrivel.zpsy.entity.FileEntity;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.entity.request.ReportReq;
import org.evrivel.zpsy.fragment.SelectPicsFragment;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.uploadfile.UpFileListCallBack;
import org.evrivel.zpsy.uploadfile.UpFileListManager;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportActivity extends BaseActivity {
    private TextView goodsName, goodsFactory, goodsCode, price;
    private ImageView goodsImg;
    private EditText content;
    private TextView count;
    private EditText name;
    /**
     * Rebuilt from the four cause tabs on each checkFeedback call; the array order sets the cause
     * index.
     */
    TextView[] feedbackTypes;
    /**
     * Index of the selected cause as a string, "0" to "3"; checkFeedback sets it, and it is sent
     * as the report cause.
     */
    String type;
    private TextView type1, type2, type3, type4;
    private EditText mobile;
    private Button commit;
    private ScanResultEntity item;
    private SelectPicsFragment selectPicsFragment;

    private static final int MAX_PHOTO_NUM = 3;
    /**
     * Handed to the picker fragment as its initial "imgs" list; nothing adds to it here, so the
     * picker starts empty.
     */
    ArrayList<String> imgPath = new ArrayList<>();
    /**
     * Replaced with the fragment's list at submit time; that list may end with the adapter's
     * add-tile marker instead of a photo.
     */
    ArrayList<String> mPhotoPathList = new ArrayList<>();

    @Override
    protected View getCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_report, null);
    }

    @Override
    protected void initData() {

    }


    /**
     * Marks the clicked tab as the only selected one by matching view ids. The match is tagged
     * true, highlighted, and its index stored in type, while every other tab is tagged false and
     * reset to white with the normal text colour. Tapping the third tab, for example, sets type to
     * "2".
     */
    private void checkFeedback(View v) {
        feedbackTypes = new TextView[]{type1, type2, type3, type4};
        for (int i = 0; i < feedbackTypes.length; i++) {
            TextView tv = feedbackTypes[i];
            if (tv.getId() == v.getId()) {
                tv.setTag(true);
                tv.setBackgroundColor(Color.parseColor("#aaaaaa"));
                tv.setTextColor(getResources().getColor(R.color.white));
                type = i + "";
            } else {
                tv.setTag(false);
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                tv.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        }
    }

    /**
     * Requires a login, otherwise opens the login screen and stops; past that point the loading
     * indicator is shown, and every failure and success path hides it again.
     */
    private void commit() {
        if (!isLogin()) {
            ActionUtils.gotoLoginActivity(this);
            return;
        }
        hideSoftInput();
        showJH();
        mPhotoPathList = selectPicsFragment.getmPhotoPathList();
        ArrayList<FileEntity> files = new ArrayList<>();
        // below the maximum the last entry is the add tile, not a photo
        int count = mPhotoPathList.size() == MAX_PHOTO_NUM && !mPhotoPathList.contains(SelectPhotoAdapter.TAG) ? MAX_PHOTO_NUM : mPhotoPathList.size() - 1;
        // With three photos and no add tile, count is 3; with two photos plus the tile, size 3
        // minus 1 gives 2; an empty list gives -1, which, like 0, skips the upload.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Each upload entry is keyed by the hash code of its path.
                files.add(new FileEntity(mPhotoPathList.get(i).hashCode(), mPhotoPathList.get(i)));
            }
            UpFileListManager upFilesManager = new UpFileListManager();
            upFilesManager.startUploadFileList(ReportActivity.this, files, "report_goods", new UpFileListCallBack() {
                @Override
                public void upFailure(String errorMsg) {
                    // Upload callbacks can arrive after the screen is closing, so UI work is
                    // skipped then.
                    if (!isFinishing()) {
                        hideJH();
                        showToast(errorMsg);
                    }
                }

                @Override
                public void upSuccess(ArrayList<FileEntity> fileEntitys) {
                    if (!isFinishing()) {
                        // An empty upload result stops here with a toast; the report is not sent.
                        if (fileEntitys == null || fileEntitys.size() == 0) {
                            hideJH();
                            showToast("获取token失败");
                        } else {
                            ArrayList<String> filesNames = new ArrayList<>();
                            for (int i = 0; i < fileEntitys.size(); i++) {
                                filesNames.add(fileEntitys.get(i).getFileName());
                            }
                            realCommit(filesNames);
                        }
                    }
                }
            });
        } else realCommit(new ArrayList<String>());

    }

    /**
     * Builds the report from the form fields, the scanned item and the selected cause, then posts
     * it. Uploaded names are joined by commas, so [a, b] becomes "a,b" and an empty list gives an
     * empty image field.
     */
    private void realCommit(final ArrayList<String> files) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < files.size(); i++) {
            sb.append(files.get(i));
            if (i != files.size() - 1) sb.append(",");
        }
        ReportReq params = new ReportReq();
        params.setProductid(item.getCeccGoods().getId());
        params.setReport_contents(content.getEditableText().toString());
        params.setMobile(mobile.getEditableText().toString());
        params.setSn(item.getCodeId());
        params.setName(name.getText().toString());
        params.setCountryType(item.getCeccGoods().getCountryType());
        params.setCause(type);
        params.setImage1(sb.toString());
        // The request runs on the io scheduler, and HttpResultFunc unwraps the response to a
        // String there; results are then delivered on the main thread so the views can be touched.
        getService()
                .reportGoods(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpResultFunc<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJH();
                    }


                    @Override
                    public void onNext(String s) {
                        hideJH();
                        // Opens the success screen, then finishes so this filled form is not left
                        // on the back stack.
                        CommonResultActivity.startResultActivity(ReportActivity.this, "举报", "举报成功", "你的举报信息我们已经收到\n我们尽快核实信息并与您联系", R.mipmap.result_ok);
                        finish();
                    }
                });
    }


    @Override
    protected void initView() {
        tb.setTitle("疑似伪品举报");
        // The "item" extra must be present; it is dereferenced right below and again in
        // realCommit.
        item = (ScanResultEntity) getIntent().getSerializableExtra("item");
        findViewById(R.id.name_ll).setVisibility(View.VISIBLE);
        name = (EditText) findViewById(R.id.name);
        findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type1 = (TextView) findViewById(R.id.type_1);

        type2 = (TextView) findViewById(R.id.type_2);

        type3 = (TextView) findViewById(R.id.type_3);

        type4 = (TextView) findViewById(R.id.type_4);

        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFeedback(v);
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFeedback(v);
            }
        });
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFeedback(v);
            }
        });
        type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFeedback(v);
            }
        });
        goodsImg = (ImageView) findViewById(R.id.goods_img);
        goodsName = (TextView) findViewById(R.id.goods_name);
        goodsName.setText(item.getCeccGoods().getName());
        goodsFactory = (TextView) findViewById(R.id.goods_factory);
        goodsFactory.setText(item.getCeccGoods().getOfficeName());
        goodsCode = (TextView) findViewById(R.id.code);
        goodsCode.setText("正品标签明码：" + item.getCeccGoods().getCode());
        findViewById(R.id.price).setVisibility(View.GONE);

        ImageLoader.load(this, item.getCeccGoods().getThumbnail(), goodsImg);
        content = (EditText) findViewById(R.id.content);
        content.setHint("请您填写疑似伪品的原因，经我方确认您举报的商品是伪品，我们会抽取幸运者为您送上一份礼物");
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter, e.g. 42 characters shows "42/150"; count is bound a few
                // lines below, before any typing can fire this.
                ReportActivity.this.count.setText(content.getText().length() + "/150");
            }
        });
        count = (TextView) findViewById(R.id.count);
        mobile = (EditText) findViewById(R.id.mobile);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // The picker fragment is added to the container view; commit reads its chosen paths only
        // at submit time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle params = new Bundle();
        params.putStringArrayList("imgs", imgPath);
        selectPicsFragment = SelectPicsFragment.getInstance(params);
        ft.add(R.id.container, selectPicsFragment)
                .commit();
        // Preselects the first cause, so type is "0" even if the user never taps a tab.
        checkFeedback(type1);
    }
}
