/*
 * Opens one attachment document in an external viewer. onCreate takes the file name from the
 * pDosyaAdi extra or, when that is empty, looks it up in the Ekler table by the pMevzuatID and
 * pEkID extras. It then looks for a copy in the app's files directory and fills it from the
 * bundled assets if needed. A non-empty copy is handed to another app through FileProvider, and
 * this activity finishes. An empty or absent copy starts DownloadTask, whose onPostExecute opens
 * the downloaded file the same way, or shows a toast and finishes.
 */
package com.belnozo.nevramevzuatisg;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.app.common.BackClickListener;
import com.app.common.DatabaseManager;
import com.app.common.StatusBarHelper;
import com.app.common.StorageHelper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class BelgeGoster extends AppCompatActivity {
    public StorageHelper storageHelper;
    public Context context;
    public SQLiteDatabase database;
    public DatabaseManager databasemanager;
    /**
     * Set in onCreate and again in DownloadTask.onPostExecute. Both point at fileName inside
     * getFilesDir().
     */
    public File cachedFile = null;
    /**
     * Stays empty when no Ekler row matches. DownloadTask.onPostExecute reads it to find the
     * downloaded file.
     */
    public String fileName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gereklibilgiler);
        this.context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Belgeler");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setStatusBarColor(this, R.color.grey_900);
        toolbar.setNavigationOnClickListener(new BackClickListener(BelgeGoster.this));
        Bundle value = getIntent().getExtras();
        // pDosyaAdi must be present: a missing extra gives null, and the length check below then
        // throws. EkBelgeler sends an empty string so that the database lookup runs.
        String MevzuatID = value.getString("pMevzuatID");
        String EkID = value.getString("pEkID");
        String pDosyaAdi = value.getString("pDosyaAdi");
        this.storageHelper = new StorageHelper(getBaseContext(), this);
        // Makes sure the bundled database is in place before DatabaseManager opens it below.
        if (!this.storageHelper.isCopied()) {
            this.storageHelper.copyDatabase();
        }
        if (pDosyaAdi.length() == 0) {
            databasemanager = new DatabaseManager(this);
            databasemanager.createDatabase();
            database = databasemanager.getReadableDatabase();
            database.setLocale(new Locale("tr"));
            String query = "SELECT * FROM Ekler WHERE MevzuatID=? AND EkID=?";
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(MevzuatID), String.valueOf(EkID)});
            // The loop keeps overwriting fileName, so with duplicate (MevzuatID, EkID) rows the
            // last row returned wins.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    this.fileName = cursor.getString(cursor.getColumnIndex("DosyaAdi")).toString().trim();
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } else {
            this.fileName = pDosyaAdi;
        }

        // From API 24 the file is shared through a content URI. Below that, the else branch first
        // makes a world-readable copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String file = this.fileName;
            if (cachedFile == null) {
                cachedFile = new File(getFilesDir(), file);
            }
            // An existing file is reused as is and only a missing one is copied. The length check
            // below then decides whether a download is needed.
            if (!cachedFile.exists()) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = getAssets().open(file);
                    out = new FileOutputStream(cachedFile);
                    // Copies in 1 KB chunks. A read result of 0 or -1 ends the loop.
                    byte[] buffer = new byte[1024];
                    int read;
                    while((read = in.read(buffer)) > 0){
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removing the partial file makes the length check below treat it as missing,
                    // so it gets downloaded.
                    cachedFile.delete();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
            // A zero length covers both cases: the asset is missing, because open threw and left
            // an empty or absent file, or the copy failed and its partial file was deleted.
            if(cachedFile.length() == 0){
                // Not bundled in the assets: download it from the app folder
                String Link = getBaseContext().getResources().getString(R.string.appFolder) + file;
                new DownloadTask().execute(Link, file);
            }
            else{
                // The package name serves as the FileProvider authority. The read grant lets the
                // viewer open the content URI, and finish removes this screen so that back returns
                // to the previous one.
                Uri uri = FileProvider.getUriForFile(this, getPackageName(), cachedFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                finish();
            }
        }
        else {
            String file = this.fileName;
            AssetManager assetManager = getAssets();
            cachedFile = new File(getFilesDir(), file);
            // Unlike the branch above, the copy runs whenever the file is empty, so an empty
            // leftover file is overwritten. A failed copy here is only logged and leaves any
            // partial file in place.
            if(cachedFile.length() == 0) {

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(file);
                    // MODE_WORLD_READABLE makes the file readable by other apps. The platform
                    // rejects this mode from API 24, which keeps it confined to this branch.
                    out = openFileOutput(cachedFile.getName(), Context.MODE_WORLD_READABLE);
                    int size = 0;
                    byte[] buffer = new byte[1024];
                    while ((size = in.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                    }
                    in.close();
                    out.flush();
                    out.close();
                }
                catch (Exception e) {
                    Log.e("tag", e.getMessage());
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
            if(cachedFile.length() == 0){
                // Not bundled in the assets: download it from the app folder
                String Link = getBaseContext().getResources().getString(R.string.appFolder) + file;
                // The task runs in the background, so onCreate returns with the activity still
                // open until onPostExecute runs.
                new DownloadTask().execute(Link, file);
                cachedFile = new File(getFilesDir(), file);
            }
            else{
                Uri uri = FileProvider.getUriForFile(this, getPackageName(), cachedFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                finish();
            }

        }
    }
    /**
     * Downloads paths[0] into a file named paths[1] and records success or failure in status.
     * onPostExecute reads status on the main thread, because doInBackground always returns null.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Set to 0 after a complete download and to 1 after any exception.
         */
        public int status = 0;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public String doInBackground(String... paths) {
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            try{
                String FILE_NAME = paths[1];
                URL url = new URL(paths[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                input = new BufferedInputStream(url.openStream());
                // Only the name of this File is used. openFileOutput writes into the files
                // directory, where onCreate and onPostExecute look for it.
                file = new File(getBaseContext().getApplicationContext().getCacheDir(), FILE_NAME);
                output = getBaseContext().getApplicationContext().openFileOutput(file.getName(), Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int count = 0;
                while((count = input.read(buffer)) != -1){
                    output.write(buffer, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                status=0;
            }catch(Exception e){
                status=1;
                // A partial file would be taken for the whole document on the next open.
                if (file != null) deleteFile(file.getName());
                Log.e("Error: ", e.getMessage());
            }finally{
                closeQuietly(input);
                closeQuietly(output);
            }
            return null;
        }
        @Override
        public void onProgressUpdate(String... progress) {
        }
        @Override
        public void onPostExecute(String unused) {
            // A successful download that left an empty file opens nothing and leaves the activity
            // open.
            if(status == 0){
                // Rebuilt from fileName, which equals the paths[1] name that onCreate passed to
                // execute.
                cachedFile = new File(getFilesDir(), fileName);
                if(cachedFile.length() != 0){
                    Uri uri = FileProvider.getUriForFile(getBaseContext(), getPackageName(), cachedFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    finish();
                }
            }
            else if(status == 1)
            {
                // Any exception during the download ends here: the toast asks the user to check
                // the connection, and the activity closes.
                Toast.makeText(BelgeGoster.this, "Belge indirilemedi, internet bağlantınızı kontrol ediniz.", Toast.LENGTH_LONG).show();
                finish();

            }
        }
    }
    /**
     * Closes a stream, ignores null and prints any IOException. This lets each finally block close
     * both streams even when one was never opened or fails to close.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) return;

        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
