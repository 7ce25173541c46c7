/*
 * Lists the documents of one sub type for the current show, read from the local database, and
 * downloads and opens the one that is tapped. onCreateView turns the "EXTAR_NETCODE" argument into
 * subtype. onViewCreated then queries with that value and fills the adapter, and the fragment
 * itself receives the row taps. A tap asks for storage write permission and fills in the
 * document's local path, extension and URL. It then checks connectivity and runs
 * DownloadDocAsyncTask, which saves the file under the public Downloads folder and offers it to an
 * app chooser through a FileProvider.
 */
package com.jalralor.showcase.ui1.documentdownload;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.DocumentDownload;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.webservices.type.DocumentWebservices;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class v6DocumentDownloadFragment extends BottomNavLinkedFragment implements v6DocumentDownloadAdapter.onItemClickCallBack {

    private RecyclerView documentsRecyclerView;
    private Activity activity;
    private RxPermissions rxPermissions;
    /**
     * Set in onCreateView and read by getDocumentList. It stays 0 when the net code matches no
     * case.
     */
    int subtype;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreate falls back to getActivity when the context here is not an Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null)
            activity = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_v6_document_download, container, false);
        documentsRecyclerView = rootview.findViewById(R.id.rv_documents);
        // Tied to this fragment and used later by onItemClick to request storage permission.
        rxPermissions = new RxPermissions(this);

        // getArguments must not be null. A missing key gives 0, which matches no case below.
        int netCode = getArguments().getInt("EXTAR_NETCODE");

        // Map the menu net code to the document sub type
        switch (netCode)
        {
            // For example, net code 23 sets subtype 9. Codes outside the table leave subtype
            // unchanged.
            case 22:
                subtype = 3;
                break;
            case 23:
                subtype = 9;
                break;
            case 44:
                subtype = 10;
                break;
        }
        return rootview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        documentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        documentsRecyclerView.addItemDecoration(new DividerItemDecoration(documentsRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        v6DocumentDownloadAdapter adapter = new v6DocumentDownloadAdapter(activity);

        adapter.setOnItemClickCallBack(this);
        documentsRecyclerView.setAdapter(adapter);

        // The query runs synchronously in this call, before the list is first shown.
        adapter.updateData(getDocumentList());
    }

    public List<DocumentDownload> getDocumentList() {
        List<DocumentDownload> documents = new ArrayList<>();
        Cursor cursor = null;
        // Keeps rows for the current show key that are active, have type 991, status 3 and the sub
        // type held in subtype. Rows are sorted by display_order.
        String query = "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text3, sup_mast.updated from SHOW_DB.sup_mast Where sup_mast.show_id = '" + KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey() + "' and "
                + "sup_mast.active = 1 and sup_mast.type = " + 991
                + " and status = " + 3 + " and sup_mast.sub_type = " + subtype + " Order by sup_mast.display_order";
        try {
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null);
            // An empty result skips the loop, and an empty list is returned.
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()){
                    do {
                        // getColumnIndexOrThrow throws if a column is absent. That exception is
                        // caught below, and only the rows read so far are returned.
                        String docKey = cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
                        String docTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String docFileInfo = cursor.getString(cursor.getColumnIndexOrThrow("custom_text3"));
                        String docDate = cursor.getString(cursor.getColumnIndexOrThrow("updated"));

                        DocumentDownload document = new DocumentDownload();

                        document.setDocsKey(docKey);
                        document.setDocsTitle(docTitle);
                        document.setDocsFileInfo(docFileInfo);
                        document.setDocsDate(docDate);
                        documents.add(document);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any query or read failure is only logged, so the list may be partial or empty.
            e.printStackTrace();
        } finally {
            // Closes the cursor on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return documents;
    }

    @Override
    public void onItemClick(DocumentDownload documentDownload) {
        // The result arrives as a Boolean. A denial does nothing and shows no message.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // Returns null only when the key is empty. Otherwise it is the same object,
                    // with its fields filled in.
                    DocumentDownload doc = preProcessDocObject(documentDownload);
                    if (doc != null) {
                        // Connectivity is checked only after permission is granted and the object
                        // is prepared.
                        if (!InternetHelper.isInternetAccessible(activity)) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("Error")
                                    .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                        } else {

                            // addToMyDoc is false here. The task reads its URL, path and key from
                            // doc.
                            new DownloadDocAsyncTask(getActivity(), doc, false).execute();

                        }
                    }
                }
            }
        });
    }

    /**
     * Fills in the path, extension and URL on the passed object and returns that same object. If a
     * step throws, the error is logged and the object is returned with whatever fields were set
     * before the failure.
     */
    public DocumentDownload preProcessDocObject(DocumentDownload document) {
        String url;

        if (TextUtils.isEmpty(document.getDocsKey()))
            return null;

        try {
            String docExtension = StringHelper.getExtension(document.getDocsFileInfo());
            url = DocumentWebservices.getInstance(activity.getApplicationContext()).getDocumentUrl(document.getDocsKey());

            // For example, key "A12" with an extension of "pdf" from StringHelper.getExtension
            // gives the Downloads directory followed by "/A12.pdf".
            document.setDocsFilePath(getDocsFilePath(document.getDocsKey() + "." + docExtension));
            document.setDocsExtension(docExtension);
            document.setDocsUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }

    private String getDocsFilePath(String fileName)
    {
        String docsFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + fileName;
        return docsFilePath;
    }

    /**
     * onPreExecute shows a dialog on the UI thread, doInBackground fetches the file off it, and
     * onPostExecute either opens the file or reports an error back on the UI thread. It is started
     * with execute() and no parameters.
     */
    public static class DownloadDocAsyncTask extends AsyncTask<String, String, Boolean> {
        private Context context;
        private Activity activity;
        private String url;
        private String docKey;
        private File fileLocation;
        private boolean addToMyDoc;
        private int subtype = 1;
        private ProgressDialog progressDialog;

        public DownloadDocAsyncTask(Activity activity, String url, File fileLocation, boolean addToMyDoc, String docKey) {
            // The URL is passed through Domain.prefixHTTPS once, when the task is built.
            this.url = Domain.prefixHTTPS(url);
            this.fileLocation = fileLocation;
            this.activity = activity;
            this.context = activity.getApplicationContext();
            this.addToMyDoc = addToMyDoc;
            this.docKey = docKey;
        }

        /**
         * doc must already carry a file path, since new File is built from it. preProcessDocObject
         * supplies that path.
         */
        public DownloadDocAsyncTask(Activity activity, DocumentDownload doc, boolean addToMyDoc) {
            this(activity, doc.getDocsUrl(), new File(doc.getDocsFilePath()), addToMyDoc, doc.getDocsKey());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Downloading Document");
            // Cancelling the dialog only closes it. No listener stops the task, so onPostExecute
            // still runs.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A file already at the path counts as success and is opened without another fetch.
            if (fileLocation.exists())
                return true;

            boolean success = false;

            ResponseBody body = null;

            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                // The URL passes through InternetHelper.getFinalUrl and then Domain.prefixHTTPS
                // before the request is built.
                String finalURL = InternetHelper.getFinalUrl(url);

                URL documentURL = new URL(Domain.prefixHTTPS(Domain.prefixHTTPS(finalURL)));
                Request request = new Request.Builder().url(documentURL).build();
                // Blocks this background thread until the response headers arrive.
                Response response = okHttpClient.newCall(request).execute();
                body = response.body();
                // On a non-success status nothing is written. The finally block still closes the
                // body.
                if (!response.isSuccessful())
                    return false;

                // Okio.sink creates or overwrites the file, and writeAll streams the whole body
                // into it.
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(fileLocation));
                bufferedSink.writeAll(body.source());
                bufferedSink.close();

                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Removes any partial file, so the exists check above won't treat a broken
                // download as complete on the next tap.
                fileLocation.delete();
            } finally {
                // Closes the body on every path, including the early return.
                if (body != null)
                    body.close();
            }
            return success;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            progressDialog.setMessage("downloading.....");
            // values[0] must be an integer string, or Integer.parseInt throws
            // NumberFormatException.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog is closed before either the open or the error path runs.
            progressDialog.dismiss();
            if (success) {
                new User(context).isLoggedIn();
                openDoc();
            } else {
                // Covers both an unsuccessful HTTP status and any exception during the fetch.
                new AlertDialog.Builder(activity)
                        .setTitle("Error")
                        .setMessage("Error occurred while downloading... \nPlease try again later")
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        private void openDoc() {
            // The MIME type comes from the file's extension through MimeTypeMap, for example "pdf"
            // gives "application/pdf". An unknown extension leaves mimeType null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileLocation).toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
            // this authority covers the file's directory.
            intent.setDataAndType(FileProvider.getUriForFile(activity, "com.jalralor.container.provider", fileLocation), mimeType);
            // The read grant lets the chosen app open the content URI. NEW_TASK starts it in its
            // own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, "Choose an application to open with:");

            activity.startActivity(chooserIntent);
        }
    }
}
