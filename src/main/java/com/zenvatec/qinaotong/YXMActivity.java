/*
 * Runs a question-and-answer chat screen: the user types a question, taps a suggestion, or holds a
 * button to dictate one through the NlsClient speech SDK, and each question and answer is saved
 * through YXMDao and shown newest-first in a reversed RecyclerView. RequestUtils supplies answers,
 * a paged list of suggested questions and a row of recommended questions, and each reply is turned
 * into a YXMDB row by updateDisplay. The field count tracks how many stored rows initDisplay
 * loads; it grows as rows are added and by ten on pull-to-refresh. initView must run initDisplay
 * before any updateDisplay call, because updateDisplay needs mAdapter, and initData must create
 * the client before startRecognizer uses it.
 */
package com.zenvatec.qinaotong;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.token.AccessToken;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.zenvatec.qinaotong.bean.YXMDB;
import com.zenvatec.qinaotong.yxm.ASRBean;
import com.zenvatec.qinaotong.yxm.AccessTokenHelper;
import com.zenvatec.qinaotong.yxm.ActionSheetDialog;
import com.zenvatec.qinaotong.yxm.AndroidWorkaround;
import com.zenvatec.qinaotong.yxm.AppUtil;
import com.zenvatec.qinaotong.yxm.Basic;
import com.zenvatec.qinaotong.yxm.LanguageUtil;
import com.zenvatec.qinaotong.yxm.Question;
import com.zenvatec.qinaotong.yxm.RequestUtils;
import com.zenvatec.qinaotong.yxm.ResizeRecyclerView;
import com.zenvatec.qinaotong.yxm.StatusBarUtil;
import com.zenvatec.qinaotong.yxm.YXMKnowledge;
import com.zenvatec.qinaotong.yxm.YXMMessage;
import com.zenvatec.qinaotong.yxm.YXMRecommend;
import com.zenvatec.qinaotong.yxm.YXMResult;
import com.zenvatec.qinaotong.yxm.YXMText;
import com.zenvatec.qinaotong.yxm.adapter.YXMAdapter;
import com.zenvatec.qinaotong.yxm.db.DatabaseHelper;
import com.zenvatec.qinaotong.yxm.db.YXMDao;
import com.zenvatec.qinaotong.yxm.http.HttpCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pl.droidsonroids.gif.GifImageView;

@ContentView(R.layout.activity_yxm)
public class YXMActivity extends FragmentActivity {
    private static final String TAG = "SpeakActivity";

    private static final String[] permissions = {
            Manifest.permission.RECORD_AUDIO
    };

    private NlsClient client;
    private SpeechRecognizerWithRecorder speechRecognizer;
    private static MyHandler handler;

    private volatile boolean tokenGetting = false;
    private volatile boolean reading = false;

    private Context mContext;
    private Activity mActivity;
    private YXMAdapter mAdapter;
    private ViewGroup mHeaderView;
    private LinearLayoutManager layoutManager;
    private boolean mShouldScroll;
    private int mToPosition;

    ActionSheetDialog mActionSheet;
    /**
     * Selected speech language: startRecognizer maps 0, 1 and 2 to the Chinese, Cantonese and
     * English URLs of the ASRBean, and initLanguage shows the label for 0 or 1.
     */
    private int current = 0;
    /**
     * One-based page of suggested questions; questions() moves to the next page while the server
     * total exceeds page * 4 and wraps back to 1 otherwise.
     */
    private int page = 1;
    /**
     * Adapter position of the suggestion row being replaced; set through YXMListener.onNext and
     * read only when questionsDB is non-null.
     */
    private int questionPos = -1;
    /**
     * Number of newest stored rows initDisplay asks findLimit for; raised by one for each message
     * added and by ten on each pull-to-refresh.
     */
    private int count = 10;
    private boolean isSmoothToTop = false;
    /**
     * Only the first item passed to updateDisplay(YXMDB) gets enter set to true; after that every
     * item gets false.
     */
    private boolean enter = true;
    private String userName;
    /**
     * Suggestion row taken from the adapter's onNext; while it is null, questions() inserts a new
     * row and a greeting instead of updating this one in place.
     */
    private YXMDB questionsDB;
    AccessToken token = null;

    @ViewInject(R.id.yxm_refresh)
    SmartRefreshLayout mRefresh;
    @ViewInject(R.id.yxm_bg)
    ImageView mBg;
    @ViewInject(R.id.yxm_bottom_parent)
    HorizontalScrollView mBottomParent;
    @ViewInject(R.id.yxm_functions_parent)
    LinearLayout mFunctionParent;
    @ViewInject(R.id.yxm_keyboard)
    ImageView mKeyboard;
    @ViewInject(R.id.yxm_keyboard_parent)
    ViewGroup mKeyboardParent;
    @ViewInject(R.id.yxm_diplay)
    ResizeRecyclerView mDisplay;
    @ViewInject(R.id.yxm_content)
    EditText mContent;
    @ViewInject(R.id.yxm_rotbot)
    ImageView mRobot;
    @ViewInject(R.id.speak_say)
    TextView mSay;
    @ViewInject(R.id.speak_spread)
    GifImageView mSpread;
    @ViewInject(R.id.yxm_voice_parent)
    ViewGroup mVoiceParent;
    @ViewInject(R.id.yxm_language)
    TextView mLanguage;

    private YXMDao mDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        userName = getIntent().getStringExtra("name");
        Basic.setActivity(this);
        mContext = this;
        mActivity = this;
        initView();
    }

    public void initView() {
        StatusBarUtil.setTransparentForWindow2(this);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(this.findViewById(android.R.id.content));
        }
        mDao = DatabaseHelper.getInstance(mActivity).yxmDao();
        mRefresh.setEnableLoadMore(false);
        mDisplay.setHasFixedSize(true);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh loads older history: count grows by ten and initDisplay(false)
                // appends any extra rows without scrolling.
                count = count + 10;
                mRefresh.finishRefresh();
                initDisplay(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        // The language index starts from LanguageUtil.position, so the label and the recognition
        // URL match the stored choice.
        current = LanguageUtil.position;

        initLanguage();
        initData();
        // Builds the adapter from up to ten stored rows before anything calls updateDisplay, which
        // needs mAdapter.
        initDisplay(true);
        recommends();
        initDialog();

        YXMDB item = mDao.findLast();
        // With no stored chat, count restarts at 0 so that it equals the number of rows that
        // questions() then adds one at a time.
        if (item == null) {
            count = 0;
        }
        questions();

        mSay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press starts recognition only when RECORD_AUDIO is already granted;
                        // otherwise hasPermission asks for it and this press records nothing.
                        if (hasPermission() && !reading) {
                            startRecognizer();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!reading) {
                            stopRecognizer();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the whole gesture, so the UP or CANCEL event that stops
                // recording reaches this listener.
                return true;
            }
        });
    }


    private void questions() {
        RequestUtils.questions(page, new HttpCallBack<List<Question>>() {
            @Override
            public void success(List<Question> result, String msg) {
                // The total comes from a static field on HttpCallBack, so it is read inside the
                // callback, where it belongs to this response. Example: with a total of 10, page
                // goes 1 to 2 (10 > 4), 2 to 3 (10 > 8), then 3 back to 1 (10 > 12 is false).
                int total = HttpCallBack.totalCount;
                if (total > page * 4) {
                    page++;
                } else {
                    page = 1;
                }
                if (result != null && result.size() > 0) {
                    YXMDB item = new YXMDB();
                    StringBuilder builder = new StringBuilder();
                    // Joins the question texts with ",split" after every entry except the last, so
                    // ["A","B","C"] becomes "A,splitB,splitC" in one stored row.
                    for (int i = 0; i < result.size(); i++) {
                        Question question = result.get(i);
                        if (i != result.size() - 1) {
                            builder.append(question.getQuestion() + ",split");
                        } else {
                            builder.append(question.getQuestion());
                        }
                    }
                    // On the first load a new system row is inserted and counted; on later pages
                    // the existing row gets new content and total, is written back with
                    // mDao.update, and is replaced at questionPos without adding a row.
                    if (questionsDB == null) {
                        item.setContent(builder.toString());
                        item.setType("yxm_system");
                        item.setUser("yxm_system");
                        item.setTime(System.currentTimeMillis());
                        item.setTotalCount(total);
                        count++;
                        updateDisplay(item);
                    } else {
                        questionsDB.setContent(builder.toString());
                        questionsDB.setTotalCount(total);
                        mDao.update(questionsDB);
                        updateDisplay(questionsDB, questionPos);
                    }
                }
                // The greeting is added only when no suggestion row exists yet, even if the result
                // list was empty. It is inserted after the suggestions, so it lands at position 0,
                // the newest slot.
                if (questionsDB == null) {
                    YXMDB system = new YXMDB();
                    if (!TextUtils.isEmpty(userName)) {
                        system.setContent(userName + "，" + getString(R.string.yxm_tip));
                    } else {
                        system.setContent(getString(R.string.yxm_tip));
                    }
                    system.setUser("yxm_sender");
                    system.setType("Text");
                    system.setTime(System.currentTimeMillis());
                    count++;
                    updateDisplay(system);
                }
            }
        });
    }

    private void recommends() {
        RequestUtils.recommends(new HttpCallBack<List<Question>>() {
            @Override
            public void success(List<Question> result, String msg) {
                try {
                    // Any exception here, including the one raised by iterating a null result, is
                    // caught, so the recommendation bar is left as it was.
                    LayoutInflater mInflater = LayoutInflater.from(mActivity);
                    for (Question item : result) {
                        ViewGroup parent = (ViewGroup) mInflater.inflate(R.layout.item_function, null);
                        TextView content = parent.findViewById(R.id.funcation_content);
                        // Questions longer than 20 characters are cut for display: a 25-character
                        // question shows its first 20 characters plus "...", while a tap still
                        // sends the full text.
                        if (!TextUtils.isEmpty(item.getQuestion()) && item.getQuestion().length() > 20) {
                            content.setText(item.getQuestion().substring(0, 20) + "...");
                        } else {
                            content.setText(item.getQuestion());
                        }
                        parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveContent(item.getQuestion());
                            }
                        });
                        mFunctionParent.addView(parent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event(R.id.yxm_send)
    private void send(View view) {
        String query = mContent.getText().toString();
        // Empty input shows a toast and sends nothing; otherwise the text is sent and the box is
        // cleared.
        if (TextUtils.isEmpty(query)) {
            AppUtil.showToast(R.string.yxm_empty);
            return;
        }
        saveContent(query);
        mContent.setText("");
    }

    @Event(R.id.yxm_language)
    private void language(View view) {
        // Menu item 0 stands for current 1 and item 1 for current 0 (see initDialog), so this
        // highlights the entry that matches the language in use.
        if (current == 0) {
            mActionSheet.setCurrent(1);
        } else {
            mActionSheet.setCurrent(0);
        }
        mActionSheet.show();
    }

    private void initDialog() {
        mActionSheet = new ActionSheetDialog(mActivity);
        mActionSheet.addMenuItem(getString(R.string.yxm_hk));
        mActionSheet.addMenuItem(getString(R.string.yxm_cny));
        mActionSheet.setMenuListener(new ActionSheetDialog.MenuListener() {
            @Override
            public void onItemSelected(int menuIndex, String itemTitle) {
                // Maps the menu index back to the language index: 0 gives 1 and 1 gives 0, and
                // initLanguage then refreshes the label.
                if (menuIndex == 0) {
                    current = 1;
                } else {
                    current = 0;
                }
                initLanguage();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void saveContent(String query) {
        if (!TextUtils.isEmpty(query)) {
            YXMDB item = new YXMDB();
            if (TextUtils.isEmpty(query)) {
                item.setUser("yxm_sender");
            } else {
                item.setUser("yxm_receiver");
            }
            item.setContent(query);
            item.setTime(System.currentTimeMillis());
            count++;
            updateDisplay(item);
        }
        // Asks for an answer to the query. Only the first message of the result is used, and only
        // the types "Text", "Knowledge" and "Recommend" produce a row.
        RequestUtils.answer(query, new HttpCallBack<YXMResult>() {
            @Override
            public void success(YXMResult result, String msg) {
                // count is raised before knowing whether a row is added; the initDisplay(true)
                // call at the end resets count to the number of rows findLimit actually returns.
                count++;
                if (result != null && result.getMessages() != null && result.getMessages().size() > 0) {
                    YXMMessage message = result.getMessages().get(0);
                    if ("Text".equals(message.getType())) {
                        YXMText yxmText = message.getText();
                        YXMDB item = new YXMDB();
                        item.setUser("yxm_sender");
                        // An empty answer body is replaced by the yxm_sorry string, so a reply row
                        // is always shown for these types.
                        if (TextUtils.isEmpty(yxmText.getContent())) {
                            item.setContent(getString(R.string.yxm_sorry));
                        } else {
                            item.setContent(yxmText.getContent());
                        }
                        item.setType(message.getType());
                        item.setTime(System.currentTimeMillis());
                        updateDisplay(item);
                    } else if ("Knowledge".equals(message.getType())) {
                        YXMKnowledge yxmText = message.getKnowledge();
                        YXMDB item = new YXMDB();
                        item.setUser("yxm_sender");
                        if (TextUtils.isEmpty(yxmText.getContent())) {
                            item.setContent(getString(R.string.yxm_sorry));
                        } else {
                            item.setContent(yxmText.getContent());
                        }
                        item.setType(message.getType());
                        item.setTime(System.currentTimeMillis());
                        updateDisplay(item);
                    } else if ("Recommend".equals(message.getType())) {
                        List<YXMRecommend> recommends = message.getRecommends();
                        YXMDB item = new YXMDB();
                        item.setUser("yxm_sender");
                        if (recommends == null || recommends.size() == 0) {
                            item.setContent(getString(R.string.yxm_sorry));
                        } else {
                            // Recommendation titles are joined with the same ",split" separator
                            // the suggestion rows use.
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < recommends.size(); i++) {
                                YXMRecommend recommend = recommends.get(i);
                                if (i != recommends.size() - 1) {
                                    builder.append(recommend.getTitle() + ",split");
                                } else {
                                    builder.append(recommend.getTitle());
                                }
                            }
                            item.setContent(builder.toString());
                        }
                        item.setType(message.getType());
                        item.setTime(System.currentTimeMillis());
                        updateDisplay(item);
                    }
                }
                // Runs after every answer, including ones that add no row, to reconcile count with
                // the database and scroll to the newest item.
                initDisplay(true);
            }
        });
    }

    private void initLanguage() {
        switch (current) {
            case 0:
                mLanguage.setText(R.string.yxm_cny);
                break;
            case 1:
                mLanguage.setText(R.string.yxm_hk);
                break;
            default:
                break;
        }
    }

    @Event(R.id.yxm_keyboard)
    private void keyboard(View view) {
        mVoiceParent.setVisibility(View.GONE);
        mKeyboardParent.setVisibility(View.VISIBLE);
    }

    @Event(R.id.yxm_voice)
    private void voice(View view) {
        mVoiceParent.setVisibility(View.VISIBLE);
        mKeyboardParent.setVisibility(View.GONE);
    }

    @Event(R.id.yxm_close)
    private void close(View view) {
        finish();
    }

    private void initDisplay(boolean scroll) {
        // The first call builds the adapter. The layout is reversed and stacks from the end, so
        // adapter position 0, the newest item, sits at the bottom.
        if (mAdapter == null) {
            List<YXMDB> data = mDao.findLimit(count);
            mAdapter = new YXMAdapter(data);
            mHeaderView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_yxm_header, null);
            layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true);
            layoutManager.setStackFromEnd(true);
            layoutManager.setAutoMeasureEnabled(true);
            mDisplay.setLayoutManager(layoutManager);
            mDisplay.setAdapter(mAdapter);
        } else {
            // Later calls reload up to count rows, set count to the number actually found, and
            // append only the rows beyond the adapter's size. Example: adapter 12, count 22, query
            // returns 20, so count becomes 20, length is 8, and rows 12 to 19 are added at index
            // 12.
            List<YXMDB> data = mDao.findLimit(count);
            count = data.size();
            int length = count - mAdapter.getData().size();
            if (length > 0) {
                List<YXMDB> temp = data.subList(count - length, count);
                mAdapter.getData().addAll(mAdapter.getData().size(), temp);
                mAdapter.notifyItemRangeInserted(mAdapter.getData().size() - length, length);
            }
        }
        // The listener is set again on every call, so the adapter always calls back into this
        // activity's saveContent and questions.
        mAdapter.setListener(new YXMListener() {
            @Override
            public void onSearch(String result) {
                saveContent(result);
            }

            @Override
            public void onNext(YXMDB item, int pos) {
                questionsDB = item;
                questionPos = pos;
                questions();
            }
        });
        // Scrolling to position 0 is repeated at 0, 300, 600 and 900 ms, so the list ends on the
        // newest item even when rows are laid out after the first call.
        if (scroll) {
            mDisplay.smoothScrollToPosition(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDisplay.smoothScrollToPosition(0);
                }
            }, 300);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDisplay.smoothScrollToPosition(0);
                }
            }, 600);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDisplay.smoothScrollToPosition(0);
                }
            }, 900);
        }
    }

    private boolean hasPermission() {
        // Runtime permission checks apply only from API 23. There, a missing grant triggers a
        // request with code 1 and returns false, so the caller must not record yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 1);
                return false;
            }
        }
        return true;
    }

    private void initData() {
        // The client must exist before startRecognizer calls createRecognizerWithRecorder, and
        // onDestroy releases it.
        client = new NlsClient();

        handler = new MyHandler(this);

        getToken();
    }

    private void getToken() {
        // tokenGetting keeps a second fetch from starting while one is running. Both callbacks
        // clear it, so a later press can try again after a failure.
        if (!tokenGetting) {
            tokenGetting = true;
            AccessTokenHelper.getInstance().asyncGetTokenIfNotExist(new AccessTokenHelper.Callback() {
                @Override
                public void onResult(ASRBean bean) {
                    tokenGetting = false;
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // The error callback may run off the main thread, so the toast is posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.showToast(R.string.common_net_error);
                        }
                    });
                    tokenGetting = false;
                }
            });
        }
    }

    private void onResult(String text) {
        // Puts the recognized text into the input box instead of sending it, and performClick runs
        // the click handling bound to the keyboard button, so the user sees the text and can edit
        // it before sending.
        mSpread.setVisibility(View.GONE);
        mContent.setText(text);
        mKeyboard.performClick();
    }

    @Override
    public void onDestroy() {
        // A recognizer exists only after a successful start, hence the null check; the client is
        // released after it is stopped.
        if (speechRecognizer != null)
            speechRecognizer.stop();
        client.release();
        super.onDestroy();
    }

    public void startRecognizer() {
        // With an invalid token this press only starts a token fetch and records nothing; the user
        // has to press again after it arrives.
        if (AccessTokenHelper.getInstance().isInvalid()) {
            getToken();
        } else {
            ASRBean b = AccessTokenHelper.getInstance().getASRBean();
            mSpread.setVisibility(View.VISIBLE);
            mSay.setText("");
            // Each session gets its own MyHandler, created on the UI thread by the touch listener,
            // so recognition results are handled on the main thread.
            Handler handler = new MyHandler(this);
            SpeechRecognizerWithRecorderCallback callback = new MyCallback(handler);
            speechRecognizer = client.createRecognizerWithRecorder(callback);
            speechRecognizer.setToken(b.getToken());
            speechRecognizer.setAppkey(b.getAppKey());
            // Any current value other than 0, 1 or 2 leaves the recognizer URL unset.
            switch (current) {
                case 0:
                    speechRecognizer.setUrl(b.getChineseUrl());
                    break;
                case 1:
                    speechRecognizer.setUrl(b.getCantonUrl());
                    break;
                case 2:
                    speechRecognizer.setUrl(b.getEnglishUrl());
                    break;
                default:
                    break;
            }
            // Turns inverse text normalization on, and punctuation prediction and intermediate
            // results off, before start.
            speechRecognizer.enableInverseTextNormalization(true);
            speechRecognizer.enablePunctuationPrediction(false);
            speechRecognizer.enableIntermediateResult(false);
            speechRecognizer.start();
        }
    }

    /**
     * This function must be called when release the speaker button!
     */
    public void stopRecognizer() {
        // speechRecognizer is null until startRecognizer has passed the token check once.
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    private void updateDisplay(YXMDB item) {
        try {
            // Takes the current enter flag, then clears it, so only the first item shown in this
            // activity is marked.
            item.setEnter(enter);
            enter = false;
            // insertChat returns an array whose first element is used, cast to int, as the new row
            // id. The row is then placed at index 0, the newest position at the bottom.
            item.setId((int) mDao.insertChat(item)[0]);
            mAdapter.addData(0, item);
            mAdapter.notifyDataSetChanged();
            // The scroll to the newest item is posted again at 400, 500 and 600 ms so it lands
            // after the inserted row is laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDisplay.smoothScrollToPosition(0);
                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDisplay.smoothScrollToPosition(0);
                }
            }, 500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDisplay.smoothScrollToPosition(0);
                }
            }, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // Adapter positions of the first and last visible children, which decide which of the
        // three cases below applies.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见项之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            // 在这里可以找到要移动的位置和第一个可见位置之间的距离
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                // getTop is the visible child's offset from the top of the RecyclerView, so
                // scrolling by it moves the target to the top edge.
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Replaces the row at pos in place and redraws only that item. It writes nothing to the
     * database, so the caller must have updated the row already, as questions() does.
     */
    private void updateDisplay(YXMDB item, int pos) {
        try {
            mAdapter.setData(pos, item);
            mAdapter.notifyItemChanged(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LanguageUtil.attachBaseContext before use, so resources such
        // as getString come from the context it returns.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }

    /**
     * Adapter callbacks: onSearch sends a tapped text as a new question, and onNext asks for the
     * next page of suggestions for the row at pos.
     */
    public interface YXMListener {
        void onSearch(String result);

        void onNext(YXMDB item, int pos);
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive; results are dropped once it is collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<YXMActivity> mActivity;

        public MyHandler(YXMActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // onTaskFailed sends an empty message with a null obj, which is only logged and leaves
            // the spreading animation visible.
            if (msg.obj == null) {
                Log.i(TAG, "Empty message received.");
            } else {
                String text = (String) msg.obj;
                String result = null;
                // Reads payload.result from the SDK's JSON, so {"payload":{"result":"hi"}} yields
                // "hi". An empty string or a missing payload passes null to onResult.
                if (!text.equals("")) {
                    JSONObject jsonResult = JSONObject.parseObject(text);
                    if (jsonResult.containsKey("payload")) {
                        JSONObject payload = jsonResult.getJSONObject("payload");
                        result = payload.getString("result");
                    }
                }

                YXMActivity s = mActivity.get();
                if (s != null)
                    s.onResult(result);
            }
        }
    }

    /**
     * Forwards SDK callbacks to the handler it is given, so handleMessage runs on that handler's
     * thread instead of the SDK's thread.
     */
    private static class MyCallback implements SpeechRecognizerWithRecorderCallback {
        private Handler handler;

        public MyCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onRecognizedStarted(String msg, int status) {
            Log.d(TAG, "OnRecognizedStarted " + msg + ": " + String.valueOf(status));
        }

        @Override
        public void onTaskFailed(String msg, int status) {
            Log.d(TAG, "OnTaskFailed " + msg + ": " + String.valueOf(status));
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onRecognizedResultChanged(final String msg, int status) {
            Log.d(TAG, "OnRecognizedResultChanged " + msg + ": " + String.valueOf(status));
            // Changed results and the completed result are both sent with the raw JSON as obj, and
            // either one ends up in the input box.
            Message m = new Message();
            m.obj = msg;
            handler.sendMessage(m);
        }

        @Override
        public void onRecognizedCompleted(String msg, int status) {
            Log.d(TAG, "OnRecognizedCompleted " + msg + ": " + String.valueOf(status));
            Message m = new Message();
            m.obj = msg;
            handler.sendMessage(m);
        }

        @Override
        public void onChannelClosed(String msg, int status) {
            Log.d(TAG, "OnChannelClosed " + msg + ": " + String.valueOf(status));
        }

        @Override
        public void onVoiceData(byte[] buffer, int size) {

        }

        @Override
        public void onVoiceVolume(int volume) {
        }
    }
}
