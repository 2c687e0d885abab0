/*
 * Lists address strings, such as phone numbers or e-mail addresses, in a ListView. When the
 * contacts provider has a matching contact, its display name is added in parentheses. getView
 * builds each row from near_share_list_item, whose root view must be a TextView, and asks the
 * static lookup for the name. Any exception during the lookup leaves the row showing only the
 * address.
 */
package com.talririo.smartcall.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.StringUtils;

import java.util.List;

public class ShareAdapter extends android.widget.BaseAdapter {

    private Activity mContext;
    /**
     * Public and held by reference, so getCount and getView always read the caller's current list.
     */
    public List<String> mList;

    public ShareAdapter(Activity context, List<String> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and convertView is never reused.
        View view = View.inflate(mContext, R.layout.near_share_list_item, null);
        String name = "";
        try {
            // For an address 5551234 with a matching contact named Home, the row reads
            // 5551234(Home); with no match it reads just 5551234.
            name = StringUtils.isEmptyOrNull(getContactNameByPhoneNumber(mContext, mList.get(position))) ? ""
                    : "(" + getContactNameByPhoneNumber(mContext, mList.get(position)) + ")";
        } catch (Exception e) {
        }
        ((TextView) view).setText(mList.get(position) + name);
        return view;
    }

    /**
     * Looks up the contact display name for a phone number or an e-mail address.
     *
     * @param address phone number or e-mail address
     * @return the display name, or null if none was found
     */
    public static String getContactNameByPhoneNumber(Context context, String address) {
        ContentResolver cr = context.getContentResolver();
        Cursor LuoCursor = null;
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1, ContactsContract.CommonDataKinds.Phone.DATA1};
        // Addresses that StringUtils.isEmail accepts are matched against e-mail rows and all
        // others against phone rows, in both cases by exact equality with DATA1, so a number
        // stored in a different format finds nothing.
        if (StringUtils.isEmail(address))
            LuoCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Email.DATA1 + " = ?", new String[]{address}, null);
        else
            LuoCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.DATA1 + " = ?", new String[]{address}, null);


        // A null cursor is treated the same as no match.
        if (LuoCursor == null) {
            return null;
        }

        String name = null;

        // When several contacts share the address, only the first row is used; the cursor is
        // closed on both branches before returning.
        if (LuoCursor.getCount() > 0) {
            LuoCursor.moveToPosition(0);
            name = LuoCursor.getString(LuoCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            if (!LuoCursor.isClosed()) LuoCursor.close();
            return name;
        } else {
            if (!LuoCursor.isClosed()) LuoCursor.close();
            return null;
        }

    }
}
