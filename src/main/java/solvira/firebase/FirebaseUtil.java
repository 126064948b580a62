/*
 * Static helpers for database access, signed-in user details, date formatting and path names built
 * from a fixed prefix.
 */
package solvira.firebase;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FirebaseUtil {

    public static LinearLayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public static DatabaseReference getDatabaseRef(){
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Formats epoch milliseconds in the default time zone, to the minute, on a 24-hour clock.
     */
    public static String formatDate(long time){
        String format = "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * Wraps the prefixed name in slashes: "tasks" becomes "/projectTeam-tasks/".
     */
    public static String buildPath(String path) {
        return String.format("/%1$s%2$s/", "projectTeam-", path);
    }

    public static String prefixName(String path) {
        return String.format("%1$s%2$s", "projectTeam-", path);
    }

    /**
     * Returns the server-timestamp placeholder, which the database replaces with its own clock
     * time when the write is applied.
     */
    public static Map<String, String> getConfigMap() {
        return ServerValue.TIMESTAMP;
    }

    public interface ResultCallback{
        void onResult(int status, String errorMsg);
    }

    /**
     * With no signed-in user, getCurrentUser() returns null; the resulting exception, like any
     * other, yields an empty string.
     */
    public static String getUid() {
        try{
            return FirebaseAuth.getInstance().getCurrentUser().getUid();
        } catch (Exception e) {
            return "";
        }

    }


    /**
     * When the display name is null or empty, falls back to the part of the email before the first
     * "@". A missing user or email returns "".
     */
    public static String getUsername() {
        try{
            String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
            if(name == null || name.length() == 0) {
                String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                if(email.contains("@"))
                    return email.split("@")[0];
                return email;
            }else{
                return name;
            }
        } catch (Exception e) {
            return "";
        }
    }
}
