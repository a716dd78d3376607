/*
 * Collects free-text feedback and submits it for the current user. initViews wires up the submit
 * button and a text watcher, and caps input with a length filter. Each edit runs updateCharsCount,
 * which shows how many characters remain. A click on submit trims the text and rejects empty input
 * with a toast; otherwise it calls saveFeedback. The response handler in saveFeedback shows a
 * progress hud around the request, parses the reply and closes the screen only when the status is
 * zero.
 */
package com.vallavel.szca.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.Result;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FeedBack extends BaseActivity {

    /**
     * Hard cap applied by the InputFilter, so the field cannot hold more than this many
     * characters.
     */
    private static final int MAX_LENGTH = 500;
    /**
     * Base for the remaining-characters counter; with 120 characters typed the counter reads 380.
     */
    private static final int COUNTER_LIMIT = 500;
    private EditText contentEdit;
    private TextView charsCountView;
    private Button submitButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        setBackButton(true);
        setTitle(R.string.feedback);
        charsCountView = (TextView) findViewById(R.id.tv_chars_counts);
        contentEdit = (EditText) findViewById(R.id.edt_reply_content);
        submitButton = (Button) findViewById(R.id.btn_sub_feedback);
        // The activity itself is the listener, and onClick tells views apart by their id.
        submitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        // setFilters replaces any filters declared in the layout, leaving only this length limit.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(MAX_LENGTH);
        contentEdit.setFilters(new InputFilter[]{filter});

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sub_feedback:
                // Trimming means input made only of spaces counts as empty and shows the hint
                // toast instead of sending a request.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    AlertToast(R.string.tip_feedback);
                } else {
                    // userId is not declared here; it is the inherited session field, not a value
                    // read from this screen.
                    saveFeedback(userId,content);
                }
                break;
        }
    }

    public void saveFeedback(String userId, String content){
        UserApi.saveFeedBack(userId, content, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showHud("提交中");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissHud();
            }

            @Override
            public void onSuccess(int i, Header[] httpHeaders, String responseString) {
                // A blank body or the literal text "error" is treated as a failed submit, and no
                // JSON parse is attempted.
                if (!TextUtils.isEmpty(responseString) && !responseString.equals("error")) {
                    Result<String> result = JSON.parseObject(responseString, new TypeReference<Result<String>>() {});
                    // Status 0 means accepted: the user is told and the screen closes. Any other
                    // status shows the server's info message and keeps the typed text, so the user
                    // can try again.
                    if (result.getStatus() == 0) {
                        AlertToast(R.string.tip_feedback_ok);
                        finish();
                    } else {
                        AlertToast(result.getInfo().toString());
                    }
                } else {
                    AlertToast(R.string.tip_feedback_fail);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] httpHeaders, String responseString, Throwable throwable) {
                // Network or HTTP-level failures show a dialog rather than a toast; onFinish still
                // dismisses the hud.
                AlertDialog(R.string.loading_error);
            }
        });
    }
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateCharsCount();
        }
    };
    private void updateCharsCount() {
        // Counts down from the limit, so a length of 520 would give -20 and turn the counter red,
        // while zero or more keeps it white.
        int count = COUNTER_LIMIT - contentEdit.length();
        if(count < 0){
            charsCountView.setTextColor(Color.RED);
        }else{
            charsCountView.setTextColor(Color.WHITE);
        }
        charsCountView.setText(""+count);
    }

}
