/*
 * Drives the "我的" profile tab: it shows either a logged-out layout or the user's avatar, nickname,
 * id and score, and it routes taps to the account screens. Login state is read through isLogin,
 * which reloads userDetailEntity from MyApp on each call. fillData draws from that field, so it
 * runs only after isLogin has returned true or after the field has been set by the profile request
 * or an EventBus event. initData picks the layout and getUserProfile refreshes the profile from
 * the server. Logout clears the app's user and calls initData again.
 */
package org.evrivel.zpsy.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.FeedbackListActivity;
import org.evrivel.zpsy.activity.MessageListActivity;
import org.evrivel.zpsy.activity.MyCommentsActivity;
import org.evrivel.zpsy.activity.MyFavsActivity;
import org.evrivel.zpsy.activity.MyReportsActivity;
import org.evrivel.zpsy.activity.MyScoreActivity;
import org.evrivel.zpsy.activity.UserProfileActivity;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.ImageLoader;
import org.evrivel.zpsy.view.CircleImageView;
import org.evrivel.zpsy.widget.AlertDialogFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFragment extends BaseFragment {

    CircleImageView avatar;
    TextView socre;
    TextView socreVal;
    TextView favs;
    TextView comments;
    TextView messages;
    TextView report;
    TextView feedback;
    TextView nickName;
    TextView logout;

    private View logined;//已登录界面
    View view;
    private Context context;
    /**
     * Set by every isLogin call, by a fresh server profile and by EventBus events; null means
     * logged out.
     */
    private UserDetailEntity userDetailEntity;

    @Override
    protected View getCustomView() {
        this.view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine, null);
        this.context = getContext();
        // Paired with unregister in onDestroy; between the two, posted UserDetailEntity events
        // reach onEvent.
        EventBusUtils.register(this);
        return view;
    }

    @Override
    protected void initView() {
        tb.mLeftTv.setVisibility(View.GONE);
        tb.mMiddleTv.setText("我的");

        // Avatar tap: opens the login screen when logged out, and the profile editor otherwise.
        avatar = (CircleImageView) findViewById(R.id.avatar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAvatar();
            }
        });

        socre = (TextView) findViewById(R.id.socre);
        socre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSocre();
            }
        });

        socreVal = (TextView) findViewById(R.id.socre_val);

        favs = (TextView) findViewById(R.id.favs);

        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFavs();
            }
        });
        comments = (TextView) findViewById(R.id.comments);

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoComments();
            }
        });
        messages = (TextView) findViewById(R.id.messages);

        messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMessages();
            }
        });

        report = (TextView) findViewById(R.id.report);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReport();
            }
        });

        feedback = (TextView) findViewById(R.id.feedback);

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFeedback();
            }
        });

        nickName = (TextView) findViewById(R.id.nick_name);

        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only acts when logged out, when the text reads "登录" and opens login; a
                // tap while logged in does nothing.
                if (!isLogin()) {
                    gotoLogin();
                }
            }
        });

        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // Container for the logged-in card; fillData sets its click listener.
        logined = findViewById(R.id.logined);
    }

    void cancel_account(){
        // The confirmation dialog is shown only while a user is held.
        if(userDetailEntity != null){
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance();
            alertDialogFragment.setTitle(getString(R.string.prompt));
            alertDialogFragment.setMessage("确定注销账号吗?");
            alertDialogFragment.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showJH();
                }
            });
            alertDialogFragment.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            alertDialogFragment.show(getChildFragmentManager());
        }
    }

    private void gotoAvatar() {

        // Same guard as for score, favorites, comments and reports; messages and feedback open
        // without a login check.
        if (!isLogin()) {
            gotoLogin();
        } else {
            //编辑头像和昵称
            gotoEditUserProfile();
        }
    }

    private void gotoEditUserProfile() {
        startActivity(new Intent(getActivity(), UserProfileActivity.class));
    }

    private void gotoSocre() {
        if (!isLogin()) {
            gotoLogin();
        } else {
            //我的积分
            startActivity(new Intent(getActivity(), MyScoreActivity.class));
        }
    }

    private void gotoFavs() {
        if (!isLogin()) {
            gotoLogin();
        } else {
            //我的收藏
            startActivity(new Intent(getActivity(), MyFavsActivity.class));
        }

    }

    private void gotoComments() {
        if (!isLogin()) {
            gotoLogin();
        } else {
            //我的评论
            startActivity(new Intent(getActivity(), MyCommentsActivity.class));
        }

    }

    private void gotoMessages() {
        //消息
        startActivity(new Intent(getActivity(), MessageListActivity.class));
    }

    private void gotoReport() {
        if (!isLogin()) {
            gotoLogin();
        } else {
            //我的举报
            startActivity(new Intent(getActivity(), MyReportsActivity.class));
        }
    }

    private void gotoFeedback() {
        //用户意见反馈
        startActivity(new Intent(getActivity(), FeedbackListActivity.class));
    }

    @Override
    protected void initData() {
        // isLogin also loads userDetailEntity, which fillData reads. The server refresh then
        // redraws the screen with the fresh profile.
        if (isLogin()) {
            fillData();
            getUserProfile();
        } else {

            // Logged-out layout: hides the logout button, the logged-in card and the score, resets
            // the avatar and turns the nickname into a login prompt.
            findViewById(R.id.un_login).setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
            logined.setVisibility(View.GONE);
            socreVal.setVisibility(View.GONE);
            avatar.setImageResource(R.mipmap.avatar_default);
            nickName.setText("登录");

        }
    }

    @Override
    protected boolean isLogin() {
        // Side effect: every check overwrites the field with the app's current user.
        this.userDetailEntity = MyApp.getApp().getUserDetail();
        return this.userDetailEntity != null;
    }

    /**
     * On success, the fresh profile replaces the one held by the app, and the view is refilled on
     * the main thread. A profile that arrives after a logout is dropped.
     */
    private void getUserProfile() {
        getService().getByToken()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserDetailEntity>() {
                    @Override
                    public void onNext(UserDetailEntity userDetailEntity) {
                        // isLogin here also replaces the field with the app's stored copy, which
                        // the next lines overwrite with the server's copy.
                        if (!isLogin()) {
                            return;
                        }
                        MineFragment.this.userDetailEntity = userDetailEntity;
                        MyApp.getApp().setUser(userDetailEntity);
                        fillData();
                    }
                });
    }

    private void gotoLogin() {
        ActionUtils.gotoLoginActivity(getActivity());
    }

    /**
     * Precondition: userDetailEntity must be non-null, since every value shown is read from it.
     */
    private void fillData() {
        findViewById(R.id.un_login).setVisibility(View.GONE);
        logined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEditUserProfile();
            }
        });

        logined.setVisibility(View.VISIBLE);
        // The same avatar URL fills both the header image and the logged-in card.
        ImageLoader.loadCircle(this, userDetailEntity.getAvatar(), avatar, R.mipmap.avatar_default);
        CircleImageView loginedAvatar = (CircleImageView)findViewById(R.id.avatar_1);
        ImageLoader.loadCircle(this, userDetailEntity.getAvatar(), loginedAvatar, R.mipmap.avatar_default);

        TextView username = (TextView)findViewById(R.id.title);
        username.setText(userDetailEntity.getNickname());

        TextView userMark = (TextView)findViewById(R.id.summary);
        userMark.setText("正品号："+userDetailEntity.getGenuid());

        // Concatenating with "" means setText receives a string, whatever type getScore returns.
        socreVal.setText("" + userDetailEntity.getScore());
        socreVal.setVisibility(View.VISIBLE);

        nickName.setText(userDetailEntity.getNickname());
        logout.setVisibility(View.VISIBLE);

    }

    private void logout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // The negative button only cancels the dialog; the positive button clears the session.
        builder.setTitle("确认要退出登录？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                logoutAndClearSession();
            }
        });

        builder.show();
    }

    private void logoutAndClearSession() {
        // Clears the app's user. initData then re-reads the user through isLogin and redraws the
        // layout for that state.
        MyApp.getApp().setUser(null);

        initData();

    }

    /**
     * EventBus delivery, drawn without a login check. fillData dereferences the entity, so a
     * posted UserDetailEntity must be non-null.
     */
    @Subscribe
    public void onEvent(UserDetailEntity userDetailEntity) {
        this.userDetailEntity = userDetailEntity;

        fillData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab is shown again while a user is logged in, the profile is fetched again
        // and redrawn.
        if (!hidden) {
            if (isLogin()) {
                getUserProfile();
            }
        }
    }
}
