/*
 * Shows one information screen chosen by the numeric pRaporTuru extra. Codes 0 to 4 and 6 to 11
 * load a matching HTML page from the appFolder URL into a WebView. A progress dialog titled with
 * the screen name stays up until the page finishes or fails. Code 5 instead copies a bundled PDF
 * and opens it in an external viewer. The banner in lyreklam is loaded only when StorageHelper
 * reports that its assets are not yet copied; otherwise the lyreklamMadde view is hidden.
 */
package com.belnozo.nevramevzuatisg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.app.common.BackClickListener;
import com.app.common.BannerAdListener;
import com.app.common.StatusBarHelper;
import com.app.common.StorageHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BilgiGoster extends AppCompatActivity {
    public AdView adView;
    public StorageHelper storageHelper;
    /**
     * Cached PDF for code 5 on API 24 and later, created at most once per activity instance.
     */
    public File pdfFile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gereklibilgiler);

        /** ActionBar **/
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Gerekli Bilgiler");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setStatusBarColor(this, R.color.grey_900);
        toolbar.setNavigationOnClickListener(new BackClickListener(BilgiGoster.this));
        /** ActionBar **/

        Bundle b = getIntent().getExtras();
        // Parsed with Integer.valueOf in every branch below, so it must be a decimal integer
        // string. A missing or non-numeric value throws NumberFormatException.
        String pRaporTuru = b.getString("pRaporTuru");
        this.storageHelper = new StorageHelper(getBaseContext(), this);
        // Ads are requested only on this first-copy path, with BannerAdListener attached after
        // loading starts.
        if (!this.storageHelper.isCopied()) {
            this.storageHelper.copyAssets();
            /** Reklam **/
            adView = findViewById(R.id.lyreklam);
            this.adView.loadAd(new AdRequest.Builder().build());
            this.adView.setVisibility(View.VISIBLE);
            this.adView.setAdListener(new BannerAdListener(this));
            /** Reklam **/
        } else {
            /** Reklam **/
            adView = findViewById(R.id.lyreklamMadde);
            this.adView.setVisibility(View.GONE);
            /** Reklam **/
        }

        WebView browser = findViewById(R.id.webView1);

        browser.getSettings().setJavaScriptEnabled(true);
        // Stays empty for a code that matches no branch. In that case no page is loaded and the
        // progress dialog gets a blank title.
        String sEkran = "";
        // Each branch is tested on its own, but the codes are distinct, so at most one page loads.
        // For example, code 3 loads appFolder + "ihbar.htm" and sets the matching screen title.
        if(Integer.valueOf(pRaporTuru) == 1)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "agi.htm");
            sEkran = "Asgari Geçim İndirimi Tarifesi";
        }
        if(Integer.valueOf(pRaporTuru) == 0)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "asgariucrettarifesi.htm");
            sEkran = "Asgari Ücret Tarifesi";
        }
        if(Integer.valueOf(pRaporTuru) == 2)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "izin.htm");
            sEkran = "Yıllık Ücretli İzin Süreleri";
        }
        if(Integer.valueOf(pRaporTuru) == 3)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "ihbar.htm");
            sEkran = "İhbar Süreleri";
        }
        if(Integer.valueOf(pRaporTuru) == 4)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "resmitatiller.htm");
            sEkran = "Resmi Tatil Günleri";
        }

        // Codes 6, 7 and 8 load three versions of the same penalty table, split by the workplace
        // size given in their titles.
        if(Integer.valueOf(pRaporTuru) == 6)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "6331paracezalari.htm");
            sEkran = "6331 Sayılı İş Sağlığı ve Güvenliği Kanununa Göre Uygulanacak İdari Para Cezaları(10 dan az çalışanı olan işyerleri";
        }
        if(Integer.valueOf(pRaporTuru) == 7)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "6331paracezalari10_49.htm");
            sEkran = "6331 Sayılı İş Sağlığı ve Güvenliği Kanununa Göre Uygulanacak İdari Para Cezaları(10-49 arası çalışanı olan işyerleri)";
        }
        if(Integer.valueOf(pRaporTuru) == 8)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "6331paracezalari50.htm");
            sEkran = "6331 Sayılı İş Sağlığı ve Güvenliği Kanununa Göre Uygulanacak İdari Para Cezaları(50 den fazla çalışanı olan işyerleri)";
        }
        if(Integer.valueOf(pRaporTuru) == 9)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "4857paracezalari.htm");
            sEkran = "4857 Sayılı İş Kanununa Göre Uygulanacak İdari Para Cezaları";
        }
        if(Integer.valueOf(pRaporTuru) == 10)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "5510paracezalari.htm");
            sEkran = "5510 Sayılı Sosyal Sigortalar ve Genel Sağlık Sigortası Kanununa Göre Uygulanacak İdari Para Cezaları";
        }
        if(Integer.valueOf(pRaporTuru) == 11)
        {
            browser.loadUrl(getBaseContext().getResources().getString(R.string.appFolder) + "2872paracezalari.htm");
            sEkran = "2872 Sayılı Çevre Kanunu Uyarınca Verilecek İdari Para Cezaları";
        }

        // Code 5 never reaches the WebView path: no page is loaded and no progress dialog appears.
        if(Integer.valueOf(pRaporTuru) == 5)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Built in the cache directory, so getUriForFile below needs the package-name
                // provider to map that directory.
                if (pdfFile == null) {
                    pdfFile = new File(getCacheDir(), "isyeritehlikesiniflarilistesi.pdf");
                }
                // An existing cache file is reused without checking its size. A failed copy is
                // deleted, so that the next open copies it again.
                if (!pdfFile.exists()) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = getAssets().open("isyeritehlikesiniflarilistesi.pdf");
                        out = new FileOutputStream(pdfFile);
                        byte[] buffer = new byte[1024];
                        int read;
                        while((read = in.read(buffer)) > 0){
                            out.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        pdfFile.delete();
                    } finally {
                        closeQuietly(in);
                        closeQuietly(out);
                    }
                }

                // The activity is not finished here, so back from the viewer returns to this
                // screen.
                Uri uri = FileProvider.getUriForFile(this, getPackageName(), pdfFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If the asset copy failed, the missing file is still passed to the viewer.
                startActivity(intent);
            }
            else
            {
                // Below API 24 the PDF is copied again on every open, overwriting the previous
                // copy. It is shared by file path instead of a content URI.
                AssetManager assetManager = getAssets();
                String filePath = "isyeritehlikesiniflarilistesi.pdf";
                File cachedFile = new File(getFilesDir(), filePath);
                {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filePath);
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
                        // A failed copy is only logged, and the viewer is still started with the
                        // path.
                        Log.e("tag", e.getMessage());
                    } finally {
                        closeQuietly(in);
                        closeQuietly(out);
                    }
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This path matches cachedFile, which is built from getFilesDir() and the same
                // asset name. The explicit MIME type lets the system pick a PDF viewer.
                intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/" + "isyeritehlikesiniflarilistesi.pdf"), "application/pdf");
                startActivity(intent);
            }
        }
            else {
                // Shown before the WebViewClient is attached. Only the client's finish and error
                // callbacks below dismiss it.
                final ProgressDialog progressDialog = ProgressDialog.show(BilgiGoster.this, sEkran, "Yükleniyor....", true);
            progressDialog.show();

            browser.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressDialog.dismiss();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A load error shows a short toast and also dismisses the dialog, so the
                    // screen does not stay blocked.
                    Toast.makeText(getApplicationContext(), "Bir hata oluştu", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });

        }
    }

    /**
     * Closes a stream, ignores null and prints any IOException. This lets the finally block close
     * both streams even when one was never opened.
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
