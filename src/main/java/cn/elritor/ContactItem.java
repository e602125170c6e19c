/*
 * Models a phone contact by id, name and number, and reads the device's mobile numbers from the
 * contacts provider into a list; equality compares only the id.
 */
package cn.elritor;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactItem {
	public long id;
	public String displayName;
	public String number;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactItem other = (ContactItem) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * The cursor columns follow the projection order, id, name, type, number, which is what the
	 * indices 0 to 3 below read. managedQuery ties the cursor to the activity's lifecycle. Rows
	 * whose type is not mobile are skipped, and a null cursor gives an empty list.
	 */
	public static ArrayList<ContactItem> loadContactList(Activity ownerActivity) {
		ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[] {
		        ContactsContract.CommonDataKinds.Phone._ID,
		        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		        ContactsContract.CommonDataKinds.Phone.TYPE,
		        ContactsContract.CommonDataKinds.Phone.NUMBER };
		// 获得所有的联系人
		Cursor cursor = ownerActivity.managedQuery(uri, projection, null, null,
		        null);
		// 循环遍历手机号码
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int phoneType = cursor.getInt(2);
				// 只取类型为手机的联系人
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					ContactItem item = new ContactItem();
					item.id = cursor.getLong(0);
					item.displayName = cursor.getString(1);
					item.number = cursor.getString(3);
					contacts.add(item);
				}
			}
		}
		return contacts;
	}
}
