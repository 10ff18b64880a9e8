/*
 * Exposes the account state of the app's user to other components as a one-row cursor at the
 * account URI. query reads the application singleton on each call, and every other URI is rejected
 * with IllegalArgumentException. The write and type methods do nothing and return zero or null.
 */
package com.samsung.music.store;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.music.MusicApplication;

public class MusicHubUserProvider extends ContentProvider {
    
    public static final class UserContract {

        public static final Uri accountUri = Uri.parse("content://com.samsung.music.store.userprovider/account");
        
    }

    private MusicApplication app;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        
        // Read on every query rather than in onCreate, so the row reflects the account at query
        // time.
        app = MusicApplication.getInstance();
        if(uri.equals(UserContract.accountUri)){
            int accountType = -1;
            String accountId = null;
            boolean accountActive = false;
            // Defaults kept when the application instance is null: no id, type -1, not cached.
            int cached = 0;
            
            if(app != null) {
                accountId = app.user.getAccountId();
                accountType = app.account.getSubscriptionState();
                accountActive = app.account.isActive();
                // cached_status is 1 only when the user is signed in but the account is not
                // active; signed in and active gives 0, and signed out gives 0.
                if(app.user.isSignedIn() && !accountActive)
                    cached = 1;
            } 
            
            String accountColumns[] = new String[] {
                    "_id",
                    "account_type",
                    "cached_status"
            };
            int columnSize = accountColumns.length;
            
            MatrixCursor cursor = new MatrixCursor(accountColumns);
            final Object[] requiredColumns = new Object[columnSize];
            
            // The _id column holds the account id string, not a numeric row id.
            requiredColumns[0] = accountId;
            requiredColumns[1] = accountType;
            requiredColumns[2] = cached;
            cursor.addRow(requiredColumns);
            
            return cursor;
        }
        throw new IllegalArgumentException("Invalid content URI: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
