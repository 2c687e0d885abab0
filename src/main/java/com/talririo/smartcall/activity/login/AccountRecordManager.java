/*
 * Keeps saved login account and password pairs in an ObjectBox box as one shared instance, and
 * offers them in a pick-list dialog. bindEdittext gets the box from the default BoxStore, keeps
 * weak references to the two input fields, and makes a view open the dialog when clicked. Saving a
 * login takes two calls: onAccountSubmit stages a new or updated record in tempAccountInfo, and
 * apply writes it to the box. releaseView drops the field references and the cached dialog.
 */
package com.talririo.smartcall.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talririo.smartcall.entity.AccountRecord;
import com.talririo.smartcall.entity.AccountRecord_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 缓存用户的登录账号记录，方便其选择录入
 */
public class AccountRecordManager {
    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily and just once by JVM class initialization.
     */
    private static class RecordManagerHolder {
        public static AccountRecordManager instance = new AccountRecordManager();
    }

    public static AccountRecordManager getInstance() {
        return RecordManagerHolder.instance;
    }

    /**
     * Weak references let the fields, and the screen holding them, be collected while this
     * singleton stays alive.
     */
    private WeakReference<EditText> accoutw, passwordw;
    private Dialog listDialog;
    private Box<AccountRecord> accoutRecordBox;
    private ArrayList<String> accountList = new ArrayList<>();
    /**
     * 临时数据
     */
    private AccountRecord tempAccountInfo;

    public void bindEdittext(View clickView, final EditText account, final EditText password) {
        if (BoxStore.getDefault() != null) {
            accoutRecordBox = BoxStore.getDefault().boxFor(AccountRecord.class);
        }
        accoutw = new WeakReference<>(account);
        passwordw = new WeakReference<EditText>(password);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDialog returns null when no records are stored, so the click does nothing in
                // that case.
                if (getDialog(v.getContext()) != null)
                    getDialog(v.getContext()).show();
            }
        });
    }

    private Dialog getDialog(Context context) {
        // The dialog is built once and cached, so records saved afterwards appear only after
        // releaseView clears it.
        if (listDialog == null) {
            List<AccountRecord> all = new ArrayList<>();
            if (accoutRecordBox != null) {
                all = accoutRecordBox.getAll();
            }
            if (all == null || all.size() == 0) {
                return null;
            }
            accountList.clear();
            for (AccountRecord ar : all)
                accountList.add(ar.account);
            final List<AccountRecord> finalAll = all;
            // toArray yields Object[], and Arrays.copyOf with String[].class turns it into the
            // String[] that setItems needs.
            listDialog = new AlertDialog.Builder(context).setTitle("选择缓存账号").setItems(Arrays.copyOf(accountList.toArray(), accountList.size(), String[].class), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the row index, and rows follow the order of finalAll, so tapping
                    // row 2 fills in finalAll.get(2).
                    if (accoutw.get() != null)
                        accoutw.get().setText(finalAll.get(which).account);
                    if (passwordw != null) passwordw.get().setText(finalAll.get(which).password);
                    dialog.dismiss();
                }
            }).create();
        }
        return listDialog;
    }

    public void onAccountSubmit(String account, String password) {
        // Looking the account up first means a known account reuses its stored record with only
        // the password replaced, so put updates that record instead of adding a second one.
        if (accoutRecordBox != null) {
            //查询是否已存在
            tempAccountInfo = accoutRecordBox.query().equal(AccountRecord_.account, account).build().findFirst();
            //已存在更新密码
            if (tempAccountInfo != null) {
                tempAccountInfo.password = password;
            } else {//新账号
                // An account not yet stored gets a fresh record, which the next put adds to the
                // box.
                tempAccountInfo = new AccountRecord();
                tempAccountInfo.account = account;
                tempAccountInfo.password = password;
            }
        }
    }

    /**
     * Nothing reaches the box until apply runs, and since the staged record is then cleared,
     * calling it again without a new submit does nothing.
     */
    public void apply() {
        if (tempAccountInfo != null) {
            //保存
            if (accoutRecordBox != null) {
                accoutRecordBox.put(tempAccountInfo);
            }
            tempAccountInfo = null;
        }
    }

    /**
     * Clearing listDialog makes the next getDialog rebuild the list from the box.
     */
    public void releaseView() {
        if (accoutw != null) {
            accoutw.clear();
            accoutw = null;
        }
        if (passwordw != null) {
            passwordw.clear();
            passwordw = null;
        }
        if (listDialog != null) {
            listDialog.dismiss();
            listDialog = null;
        }
    }
}
