/*
 * Opens or downloads a document chosen from a list. downloadMyDoc picks a path by sub-type and
 * flag. It either resolves a download URL and a target under the public Downloads folder, or opens
 * a URL found in the document's description or title in another app. Downloads go through
 * requestPermissionForDownloading, which asks for storage write permission, checks connectivity,
 * then starts the download task with addToMyDoc set to true. fileInDownloads keeps every download
 * target inside the Downloads folder.
 */
package com.jalralor.showcase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.ui1.documentdownload.v6DocumentDownloadFragment;
import com.jalralor.showcase.webservices.type.DocumentWebservices;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

public class DetailDoc {
    /**
     * The activity must be a FragmentActivity for the permission request to work. Nothing is
     * returned; the outcome is a download task, an external view intent, or a toast.
     */
    public static void downloadMyDoc(Doc myDocument, Activity activity) {
        int docSubType = myDocument.getDocSubType();
        Uri uri = null;
        Boolean addToMyDoc = true;
        // Sub-type 310 has two forms: flag "1" downloads a file named by the title, and any other
        // flag treats the document as a web link.
        if (docSubType == 310) {
            if (myDocument.getDocFlag().equals("1")) {
                String docsLocation = getDocsFilePath(myDocument.getDocTitle());
                String sessionDocUrl = DocumentWebservices.getInstance(activity.getApplicationContext()).getSessionDocumentUrl(myDocument.getDocKeyId());
                File docsFile = fileInDownloads(docsLocation);
                // If either the URL lookup or the Downloads check returns null, nothing happens
                // and no message is shown.
                if (sessionDocUrl != null && docsFile != null) {
                    requestPermissionForDownloading(sessionDocUrl, docsFile, addToMyDoc, myDocument.getDocKeyId(), activity, myDocument.getDocSubType());
                }
            } else {
                // The description is tried before the title, and the first one matching Android's
                // web URL pattern wins.
                if (myDocument.getDocDescription() != null && Patterns.WEB_URL.matcher(myDocument.getDocDescription()).matches()) {
                    String url = myDocument.getDocDescription();
                    uri = Uri.parse(url);
                } else if (myDocument.getDocTitle() != null && Patterns.WEB_URL.matcher(myDocument.getDocTitle()).matches()) {
                    String url = myDocument.getDocTitle();
                    uri = Uri.parse(url);
                }

                if (uri != null) {
                    // startActivity fails when no app handles the URI. That failure is reported by
                    // a toast instead of crashing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "There was a problem opening URL", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Page could not be opened (Invalid URL)", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Other sub-types use the answer-document URL. The file name joins the key id directly
            // to the description with no separator, so key "42" and description "a.pdf" give
            // Downloads/42a.pdf.
            String sessionAnswerDocUrl = DocumentWebservices.getInstance(activity).getSessionAnswerDocumentUrl(myDocument.getDocKeyId());
            if (sessionAnswerDocUrl != null) {
                String docsLocation = getDocsFilePath(myDocument.getDocKeyId());
                File docsFile = fileInDownloads(docsLocation + myDocument.getDocDescription());
                if (docsFile != null) {
                    requestPermissionForDownloading(sessionAnswerDocUrl, docsFile, addToMyDoc, myDocument.getDocKeyId(), activity, myDocument.getDocSubType());
                }
            }
        }
    }

    /**
     * Handles each emitted Permission result. If granted, it checks for internet and then starts
     * the download task. If denied while a rationale may still be shown, it does nothing. If
     * denied permanently, it offers a dialog that opens this app's system settings page.
     */
    private static void requestPermissionForDownloading(final String fileurl, final File docsLocation, final Boolean addToMyDoc, final String docKey, final Activity activity, final int subtype) {
        // This cast requires the activity to be a FragmentActivity.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            boolean isInternetAvailable = InternetHelper.isInternetAccessible(activity);
                            if (!isInternetAvailable) {
                                new AlertDialog.Builder(activity).setTitle("Error").setMessage("No internet connectivity detected. Please make sure you have internet access and try again").setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                            } else {
                                // This runs only after permission is granted and connectivity is
                                // confirmed. Without a connection, a dialog is shown and nothing
                                // is started.
                                new v6DocumentDownloadFragment.DownloadDocAsyncTask(activity, fileurl, docsLocation, addToMyDoc, docKey).execute();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            new AlertDialog.Builder(activity).setTitle("Permission denied")
                                    .setMessage("To view the document please grant the permission by clicking on Settings -> Permissions -> Storage(or Files and Media) -> Allow")
                                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's details page in system settings,
                                            // addressed by a package: URI built from the app's
                                            // package name.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                            activity.startActivity(intent);
                                        }
                                    }).setNegativeButton("Cancel", null).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).show();
                        }
                    }
                });
    }

    /**
     * Joins the public Downloads path and the given name with the platform separator. The name is
     * not checked here; fileInDownloads does that check afterwards.
     */
    private static String getDocsFilePath(String fileName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + fileName;
    }

    /**
     * Resolves the path canonically, folding ".." segments and symbolic links, and returns the
     * File only if it lies under Downloads. It returns null otherwise, or on an IOException. For
     * example, a title of "../x.pdf" resolves to the parent of Downloads and is rejected.
     */
    private static File fileInDownloads(String path) {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File target = new File(path);
        try {
            // The trailing separator stops a sibling folder whose name merely begins with the
            // Downloads folder's name from passing the prefix test. The Downloads folder itself
            // also fails the test, since its canonical path lacks the separator.
            String basePath = base.getCanonicalPath() + File.separator;
            if (target.getCanonicalPath().startsWith(basePath)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
