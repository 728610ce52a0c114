/*
 * Feedback form: the user picks one of four type labels, writes up to 150 characters, gives a
 * mobile number and may attach pictures through a SelectPicsFragment. On commit the text is
 * validated and the fragment's picture paths, without the trailing add tile, are uploaded with
 * UpFileListManager. The returned file names are joined by commas into a FeedbackReq sent by
 * submitFeedBack, and without pictures the request goes out straight away. Success opens
 * CommonResultActivity and finishes this screen, and each failure path clears the showJH state
 * with hideJH.
 */
package org.evrivel.zpsy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.SelectPhotoAdapter;
import org.evrivel.zpsy.entity.FileEntity;
import org.evrivel.zpsy.entity.request.FeedbackReq;
import org.evrivel.zpsy.fragment.SelectPicsFragment;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.uploadfile.UpFileListCallBack;
import org.evrivel.zpsy.uploadfile.UpFileListManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * At this many pictures the list has no add tile. Below it, the list ends with the add tile's
     * non-picture entry.
     */
    private static final int MAX_PHOTO_NUM = 3;

    /**
     * Starts empty and is passed in the fragment's arguments. commitFeedback replaces it with the
     * fragment's current list.
     */
    ArrayList<String> mPhotoPathList = new ArrayList<String>();
    /**
     * File names returned by the upload. The list is rebuilt on each successful upload.
     */
    List<String> files = new ArrayList<>();
    
    private TextView type1;
    private TextView type2;
    private TextView type3;
    private TextView type4;
    
    private EditText content;
    private TextView count;
    private EditText mobile;
    private Button commit;
    
    /**
     * Rebuilt from the four type views on each checkFeedback call.
     */
    TextView[] feedbackTypes;

    /**
     * Index of the selected type as a string, "0" to "3". initData sets it to "0" by selecting
     * type1.
     */
    String type;

    private SelectPicsFragment selectPicsFragment;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_feedback,null,false);
    }

    @Override
    protected void initData() {
        // Needs the type views from initView. If this ran first, type1 would be null and
        // checkFeedback would throw.
        checkFeedback(type1);
    }

    @Override
    protected void initView() {
        tb.setTitle(getString(R.string.feedback));
        tb.mLeftTv.setVisibility(View.VISIBLE);

        type1 = (TextView ) findViewById(R.id.type_1);
        type2 = (TextView ) findViewById(R.id.type_2);
        type3 = (TextView ) findViewById(R.id.type_3);
        type4 = (TextView ) findViewById(R.id.type_4);

        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFeedback(view);
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFeedback(view);
            }
        });
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFeedback(view);
            }
        });
        type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFeedback(view);
            }
        });


        content = (EditText) findViewById(R.id.content);
        // count is assigned a few lines below. The watcher only reads it once the text changes,
        // and by then it is set.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the untrimmed length, e.g. "42/150". The limit itself is checked on the
                // trimmed text in commitFeedback.
                count.setText(content.getText().length()+"/150");
            }
        });

        count = (TextView) findViewById(R.id.count);
        mobile = (EditText) findViewById(R.id.mobile);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitFeedback();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgs", mPhotoPathList);
        selectPicsFragment = SelectPicsFragment.getInstance(bundle);
        transaction.add(R.id.container,selectPicsFragment);
        transaction.commit();
        
    }

    /**
     * Matches by view id. The matching view is tagged true, shown grey with white text, and its
     * index is stored as type; all others are tagged false and reset. Clicking type3, for example,
     * gives type "2".
     */
    private void checkFeedback(View view) {
        feedbackTypes = new TextView[]{type1,type2,type3,type4};
        for (int i = 0; i < feedbackTypes.length; i++) {
            TextView t = feedbackTypes[i];
            if (t.getId() == view.getId()){
                t.setTag(true);
                t.setBackgroundColor(Color.parseColor("#aaaaaa"));
                t.setTextColor(getResources().getColor(R.color.white));
                type = i+"";
            }else{
                t.setTag(false);
                t.setBackgroundColor(getResources().getColor(R.color.white));
                t.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        }
    }

    private void commitFeedback() {
        // Content made only of whitespace counts as empty after trim. Trimmed content of 151
        // characters or more is rejected.
        String contentText  = content.getEditableText().toString().trim();
        if (isEmpty(contentText)){
            showToast("反馈内容不能为空");
            return;
        }
        if (contentText.length()>150){
            showToast("反馈内容超过字数限制");
            return;
        }
        String mobileText = mobile.getEditableText().toString().trim();
        if (isEmpty(mobileText)) {
            showToast("手机号不能为空");
            return;
        }
        showJH();
        // Takes the fragment's current list, which may end with the add tile entry
        // SelectPhotoAdapter.TAG.
        mPhotoPathList = selectPicsFragment.getmPhotoPathList();
        ArrayList<FileEntity> mSelectedImageList = new ArrayList<>();
        // below the maximum the last entry is the add tile, not a picture, so it is skipped
        int max = (mPhotoPathList.size() == MAX_PHOTO_NUM && !mPhotoPathList.contains(SelectPhotoAdapter.TAG)) ? mPhotoPathList.size() : mPhotoPathList
                .size() - 1;
        // Three picture paths and no tile give max 3, and two paths plus the tile give 2. Only the
        // tile gives 0 and an empty list gives -1; both send the request with no images.
        if (max > 0) {
            for (int i = 0; i < max; ++i) {
                // Each path's hashCode serves as the FileEntity id.
                mSelectedImageList.add(new FileEntity(mPhotoPathList.get(i).hashCode(), mPhotoPathList.get(i)));
            }
            UpFileListManager mUploadManger = new UpFileListManager();
            mUploadManger.startUploadFileList(FeedbackActivity.this, mSelectedImageList, "feedback", new UpFileListCallBack() {
                @Override
                public void upSuccess(ArrayList<FileEntity> fileList) {
                    // Results that arrive after the activity has started finishing are dropped, so
                    // a closing screen shows no toast and sends no request.
                    if (!isFinishing()) {
                        // A null or empty result counts as failure and is reported as a token
                        // error.
                        if (null != fileList && fileList.size() != 0) {
                            files = new ArrayList<>();
                            for (int i = 0; i < fileList.size(); i++) {
                                files.add(fileList.get(i).getFileName());
                            }
                            realCommit(files);
                        } else {
                            hideJH();
                            showToast("获取token失败");
                        }
                    }
                }
                @Override
                public void upFailure(String errorMsg) {
                    if (!isFinishing()) {
                        hideJH();
                        showToast(errorMsg);
                    }
                }
            });
        }else {
            realCommit(new ArrayList<String>());
        }


    }
    /**
     * Joins the names with commas and no trailing comma: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg",
     * and an empty list becomes an empty string.
     */
    private void realCommit(List<String> files) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < files.size(); i++) {
            buffer.append(files.get(i));
            if (i != files.size()-1){
                buffer.append(",");
            }
        }
        FeedbackReq req = new FeedbackReq();
        req.setType(type);
        // Question and mobile are read again here without trim, so any surrounding spaces are sent
        // as typed.
        req.setQuestion(content.getEditableText().toString());
        req.setMobile(mobile.getEditableText().toString());
        req.setImage(buffer.toString());
        getService().submitFeedBack(req).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc<String>())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                // hideJH runs after BaseSubscriber's own error handling.
                super.onError(e);
                hideJH();
            }

            @Override
            public void onNext(String s) {
                hideJH();
                // The result screen is started before finish, so closing this form leaves the
                // confirmation on top.
                CommonResultActivity.startResultActivity(FeedbackActivity.this,
                        getString(R.string.feedback),"提交成功！","您的意见反馈信息我们已经收到",R.mipmap.result_ok);
                finish();
            }
        });

    }

}
