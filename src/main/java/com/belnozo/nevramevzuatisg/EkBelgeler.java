/*
 * Lists the attachments of one MevzuatID, taken from the pMevzuatID extra. onCreate sets a header
 * from the Fihrist table. It then reads the Ekler rows, ordered by EkID, into two parallel lists:
 * AttachmentItem names for AttachmentAdapter and EkID strings for clicks. Tapping row i starts
 * BelgeGoster with that row's EkID and an empty pDosyaAdi, so BelgeGoster looks up the file name
 * itself.
 */
package com.belnozo.nevramevzuatisg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.common.BackClickListener;
import com.app.common.DatabaseManager;
import com.app.common.StatusBarHelper;

import java.util.ArrayList;
import java.util.Locale;

public class EkBelgeler extends AppCompatActivity {
    public DatabaseManager dbHelper;
    public SQLiteDatabase database;
    /**
     * Holds the EkID values in the same order as the adapter's items, so one list position indexes
     * both.
     */
    public ArrayList<String> attachmentIds = new ArrayList<>();
    /**
     * Replaced by the pMevzuatID extra in onCreate and read later by the click listener.
     */
    public String mevzuatId = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_ekbelgeler);

        /** ActionBar **/
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Ek Belgeler");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setStatusBarColor(this, R.color.grey_900);
        toolbar.setNavigationOnClickListener(new BackClickListener(EkBelgeler.this));
        /** ActionBar **/


        Bundle extras = getIntent().getExtras();
        mevzuatId = extras.getString("pMevzuatID");
        final ArrayList<AttachmentItem> attachmentItems = new ArrayList<>();
        dbHelper = new DatabaseManager(this);
        dbHelper.createDatabase();
        database = dbHelper.getReadableDatabase();
        database.setLocale(new Locale("tr"));

        TextView txtBelgeHeader = findViewById(R.id.txt_BelgeHeader);
        String query = "SELECT Adi,Numarasi FROM Fihrist WHERE MevzuatID=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(mevzuatId)});
        // If several Fihrist rows match, the header from the last row is kept.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                // A NULL Numarasi counts as blank: getString would return null, and trim would throw.
                if(cursor.isNull(1) || cursor.getString(1).toString().trim().length() == 0)
                {txtBelgeHeader.setText("Ek Belgeler\n" + cursor.getString(0).toString());}
                else
                { txtBelgeHeader.setText("Ek Belgeler\n[" + cursor.getString(1).toString() + "] " + cursor.getString(0).toString());}
            } while (cursor.moveToNext());
        }
        cursor.close();

        String query2 = "SELECT * FROM Ekler WHERE MevzuatID=? ORDER BY EkID";
        Cursor cursor2 = database.rawQuery(query2, new String[]{String.valueOf(mevzuatId)});
        if (cursor2.getCount() > 0 && cursor2.moveToFirst()) {
            do {
                // EkAdi and EkID must not be NULL, since trim is called on each value. Both lists
                // grow together, so their indexes stay aligned.
                attachmentItems.add(new AttachmentItem(cursor2.getString(cursor2.getColumnIndex("EkAdi")).toString().trim()));
                attachmentIds.add(cursor2.getString(cursor2.getColumnIndex("EkID")).toString().trim());
            } while (cursor2.moveToNext());
        }
        cursor2.close();

        AttachmentAdapter adapter = new AttachmentAdapter(this, attachmentItems);
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle b = new Bundle();
                b.putString("pMevzuatID", mevzuatId);
                String pBelgeYolu = "";
                // i is the tapped position. It matches attachmentIds because the adapter shows
                // attachmentItems in the same order.
                b.putString("pEkID", String.valueOf(attachmentIds.get(i)));

                Intent intent = new Intent();
                // An empty pDosyaAdi makes BelgeGoster query Ekler by pMevzuatID and pEkID to find
                // the file name.
                b.putString("pDosyaAdi", pBelgeYolu);
                intent.putExtras(b);
                intent.setClass(getApplicationContext(), BelgeGoster.class);
                startActivity(intent);
            }
        });

        PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    }
    /**
     * Shows each AttachmentItem as a row_gereklibilgiler row, with its name in the label view.
     */
    public class AttachmentAdapter extends ArrayAdapter<AttachmentItem> {
        public final Context context;
        public final ArrayList<AttachmentItem> items;
        public AttachmentAdapter(Context context, ArrayList<AttachmentItem> items) {
            super(context, R.layout.row_gereklibilgiler, items);
            this.context = context;
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call instead of reusing convertView, so an odd row
            // never keeps the grey background of a recycled even row.
            View rowView = inflater.inflate(R.layout.row_gereklibilgiler, parent, false);
            // Even positions (0, 2, 4, ...) get a light grey background, which gives the list
            // alternating row colours.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(Color.rgb(219, 220, 219));
            }
            TextView titleTextView = rowView.findViewById(R.id.label);
            AttachmentItem item = items.get(position);
            titleTextView.setText(item.name);
            return rowView;
        }
    }
    /**
     * Carries only the display name. The matching EkID sits in attachmentIds at the same index.
     */
    public class AttachmentItem {
        public String name;
        public AttachmentItem(String name) {
            this.name = name;
        }
    }
}
