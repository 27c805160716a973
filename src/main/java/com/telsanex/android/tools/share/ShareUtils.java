/*
 * Sends text to social, messaging and email apps through Android share intents, targeting one app
 * when it is installed. shareOn is the core path: it builds an ACTION_SEND text intent, looks up
 * the activities that can handle it, and launches the first one whose package name contains the
 * requested fragment. If none matches, it falls back to a web share page or a plain implicit
 * intent. The per-app helpers and the dialog buttons all route through shareOn or shareOnOther.
 */
package com.telsanex.android.tools.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.telsanex.android.tools.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * These fragments are matched with String.contains, so a value such as "facebook.katana" also
     * matches "com.facebook.katana".
     */
    public static final String FACEBOOK = "facebook.katana";
    public static final String FB_MESSENGER = "facebook.orca";
    public static final String TWITTER = "twitter.android";
    public static final String SNAPCHAT = "com.snapchat.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String GOOGLE_PLUS = "com.google.android.apps.plus";
    /**
     * Extra key that is attached only when the target is Google+.
     */
    public static final String GOOGLE_PLUS_EXTRA_LINK = "com.google.android.apps.plus.CONTENT_URL";

    public static void shareOn(Context context, String filterPackage, String body) {
        shareOn(context, filterPackage, body, null);
    }

    /**
     * googleUrl is read only when filterPackage equals GOOGLE_PLUS.
     */
    public static void shareOn(Context context, String filterPackage, String content, String googleUrl) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);

        // TextUtils.equals accepts null on either side, so a null filterPackage is allowed here.
        if(TextUtils.equals(filterPackage, GOOGLE_PLUS))
            intent.putExtra(GOOGLE_PLUS_EXTRA_LINK, googleUrl);

        // Flags of 0 make the package manager list every activity that can handle this intent.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : resInfo){
            // filterPackage must be non-null once any activity resolves, because String.contains
            // throws NullPointerException on a null argument.
            if(info.activityInfo.packageName.contains(filterPackage)){
                intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                context.startActivity(intent);
                // Returning here skips the fallbacks below, so at most one activity is started per
                // call.
                return;
            }
        }
        // With no matching app, Facebook and Twitter open their web share pages with content as
        // the URL parameter. Any other target starts the untargeted intent and leaves the choice
        // to the system.
        if(FACEBOOK.equals(filterPackage))
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + content)));
        else if(TWITTER.equals(filterPackage))
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/share?url=" + content)));
        else
            context.startActivity(intent);
    }

    public static void shareOnFacebook(Context context, String body) {
        shareOn(context, FACEBOOK, body);
    }

    public static void shareOnFacebookMessenger(Context context, String body) {
        shareOn(context, FB_MESSENGER, body);
    }

    public static void shareOnTwitter(Context context, String body) {
        shareOn(context, TWITTER, body);
    }

    public static void shareOnSnapChat(Context context, String body, String link) {
        shareOn(context, SNAPCHAT, body);
    }

    public static void shareOnWhatsApp(Context context, String body, String link) {
        shareOn(context, WHATSAPP, body);
    }

    /**
     * Builds one explicit intent per package left after the exclusions. The first becomes the
     * chooser's main target and the rest are passed as extra initial choices.
     */
    public static void shareOnOther(Context context, String content) {
        // Create chooser with "other" app list (exclude Facebook, Messenger, Twitter & Google+)

        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : resInfo){
            String packageName = info.activityInfo.packageName;
            if(!packageName.contains(FACEBOOK) && !packageName.contains(FB_MESSENGER) && !packageName.contains(TWITTER) && !packageName.contains(GOOGLE_PLUS)){
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, content);
                // setPackage limits each intent to one app, so every chooser entry stands for
                // exactly one package.
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            }
        }

        // At least one app must remain, or remove(0) throws IndexOutOfBoundsException. With three
        // apps left, the first becomes the chooser target and the other two become
        // EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.shareOn));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
        context.startActivity(chooserIntent);
    }

    public static void shareByEmail(Context context, String title, String subject, String destination, String body) {
        // An empty destination gives a bare "mailto:". Subject and body become query parameters
        // only when they are non-empty, so subject "Hi" alone yields "mailto:?subject=Hi".
        Uri.Builder uriBuilder = Uri.parse("mailto:" + (TextUtils.isEmpty(destination) ? "" : destination)).buildUpon();
        if (!TextUtils.isEmpty(subject)) uriBuilder.appendQueryParameter("subject", subject);
        if (!TextUtils.isEmpty(body)) uriBuilder.appendQueryParameter("body", body);

        final Intent emailIntent = new Intent (Intent.ACTION_SENDTO, uriBuilder.build());
        // The recipient is also put in EXTRA_EMAIL, for apps that read the extra rather than the
        // URI.
        if (!TextUtils.isEmpty(destination)) emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{destination});
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    /**
     * Unlike the other methods, this starts the implicit intent directly, with no chooser and no
     * package lookup.
     */
    public static void defaultShare(Context context, String textToShare) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public static void setupShareDialog(Activity context, String content) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog);
        // A tap outside the dialog closes it without sharing.
        dialog.setCanceledOnTouchOutside(true);

        // Keep the dialog from taking focus while it is being shown.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.show();

        // Copy the activity's system UI visibility to the dialog.
        int flags = context.getWindow().getDecorView().getSystemUiVisibility();
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);

        // Make the dialog focusable again.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        dialog.setTitle(R.string.shareOn);

        // custom_dialog must contain these three ids as Buttons, or the cast or the
        // setOnClickListener call fails.
        Button facebookBtn = (Button) dialog.findViewById(R.id.facebook_button);
        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOnFacebook(context, content);
                // The dialog is dismissed only after the share activity has been started.
                dialog.dismiss();
            }
        });

        Button twitterBtn = (Button) dialog.findViewById(R.id.twitter_button);
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOnTwitter(context, content);
                dialog.dismiss();
            }
        });

        Button othersBtn = (Button) dialog.findViewById(R.id.others_button);
        othersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button reaches shareOnOther, so it carries the same need for at least one
                // remaining app.
                shareOnOther(context, content);
                dialog.dismiss();
            }
        });
    }
}
