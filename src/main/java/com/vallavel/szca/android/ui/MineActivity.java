/*
 * Shows the signed-in user's profile as four rows (full name, mobile, email, password) and sends
 * taps on each row to an edit dialog or another screen, with a logout button behind a confirmation
 * dialog. buildItems refills the items list from currentUser, and the adapter reads that same
 * list, so each rebuild must be followed by notifyDataSetChanged. Edits come back from the
 * UserInfoUpdate dialog through onLoginInputComplete, which writes them into currentUser, saves,
 * rebuilds the rows and refreshes the list.
 */
package com.vallavel.szca.android.ui;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.adapter.ListItemDecoration;
import com.vallavel.szca.android.data.MineItem;
import com.vallavel.szca.android.fragment.UserInfoUpdate;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MineActivity extends BaseActivity implements UserInfoUpdate.OnLoginInputListener {
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter: it is cleared and refilled in place, never replaced, so the adapter
     * keeps seeing the same instance.
     */
    private List<MineItem> items = new ArrayList<>();
    private BaseQuickAdapter adapter;
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // The adapter is created over the still-empty list, and buildItems fills that same list
        // next.
        initViews();
        buildItems();
    }

    @Override
    public void onLoginInputComplete(String title, String editText, int flag) {
        switch (flag) {
            case 0:
                currentUser.setFullName(editText);
                break;
            case 2:
                currentUser.setEmail(editText);
                break;
        }
        userUpdate("");
        buildItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes fresh items on each call. A right text is set only when the matching user field is
     * non-empty, and the password row's right text is always empty. The add order fixes the
     * positions 0 to 3 that the click handler relies on.
     */
    private void buildItems() {
        MineItem fullNameItem = new MineItem();
        MineItem mobileItem = new MineItem();
        MineItem emailItem = new MineItem();
        MineItem pswItem = new MineItem();

        fullNameItem.setLeftInfo(getString(R.string.mine_userfullname));
        if (!TextUtils.isEmpty(currentUser.getFullName())) {
            fullNameItem.setRightInfo(currentUser.getFullName().toString());
        }
        mobileItem.setLeftInfo(getString(R.string.mine_usertel));
        if (!TextUtils.isEmpty(currentUser.getMobile())) {
            mobileItem.setRightInfo(currentUser.getMobile().toString());
        }
        emailItem.setLeftInfo(getString(R.string.mine_email));
        if (!TextUtils.isEmpty(currentUser.getEmail())) {
            emailItem.setRightInfo(currentUser.getEmail().toString());
        }
        pswItem.setLeftInfo(getString(R.string.mine_update_pwd));
        pswItem.setRightInfo("");
        // Clearing first keeps exactly four rows when this runs again after an edit, instead of
        // appending duplicates.
        items.clear();
        items.add(fullNameItem);
        items.add(mobileItem);
        items.add(emailItem);
        items.add(pswItem);
    }

    /**
     * The dialog title is the row label and its text is the current right text, with an empty
     * value turned into "". flag comes back unchanged in onLoginInputComplete.
     */
    public void showEditDialog(View v, MineItem model, int flag) {
        String title = model.getLeftInfo().toString();
        String editText = TextUtils.isEmpty(model.getRightInfo()) ? "" : model.getRightInfo().toString();

        FragmentManager fm = getFragmentManager();
        UserInfoUpdate userInfoUpdate = UserInfoUpdate.newInstance(title, editText, flag);
        userInfoUpdate.show(fm, "userinfoupdate");
    }

    private void initViews() {
        setBackButton(true);
        setTitle(R.string.mine);
        logoutButton = (Button) findViewById(R.id.btn_mine_logout);
        logoutButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(context,
                LinearLayoutManager.VERTICAL));
        adapter = new BaseQuickAdapter<MineItem>(R.layout.mine_item, items) {
            @Override
            protected void convert(BaseViewHolder helper, MineItem item) {
                helper.setText(R.id.tv_mine_item_left, item.getLeftInfo())
                        .setText(R.id.tv_mine_item_right, item.getRightInfo());
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow the order of the items built in buildItems()
                switch (position) {
                    // Name (0) and email (2) are edited in the dialog, with the position as the
                    // flag. Mobile (1) and password (3) open their own screens.
                    case 0:
                    case 2:
                        MineItem item = (MineItem) adapter.getItem(position);
                        showEditDialog(view, item, position);
                        break;
                    case 1:
                        goActivity(UpdateTelActivity.class);
                        break;
                    case 3:
                        goActivity(UpdatePwdActivity.class);
                        break;
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_mine_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * OK clears the stored user through clearUser and closes this screen, while Cancel only
     * dismisses the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title);
        builder.setMessage(R.string.msg_log_out);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearUser();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
