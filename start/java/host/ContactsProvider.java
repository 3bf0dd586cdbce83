package host;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Host side: stands in for the device's contacts provider (ContactsContract.AUTHORITY). It starts
 * with no contacts, as a new phone has; ActivityAddFriends lists its rows and writes a contact's
 * custom_ringtone. A test adds its contacts through the content resolver, as its input.
 * HostSetup registers it before the app starts.
 */
public class ContactsProvider extends TableProvider {

    @Override
    public String getType(Uri uri) {
        return row(uri) != null ? ContactsContract.Contacts.CONTENT_ITEM_TYPE : ContactsContract.Contacts.CONTENT_TYPE;
    }
}
