/*
 * Lists the translation groups with sticky headers, fed by a TranslationStore on the user's
 * database. The store listens only between onResume and onPause. A progress indicator shown at
 * setup is hidden on the first data change. On pause, the shared translation map is rebuilt from
 * the loaded labels, so later translate calls elsewhere see the edits.
 */
package solvira.account;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import solvira.firebase.AdapterListener;
import solvira.firebase.FirebaseActivity;
import solvira.projectteam.firebase.R;
import solvira.recycleview.com.jay.widget.StickyHeadersLinearLayoutManager;

public class MultiLanguageActivity extends FirebaseActivity {
  private RecyclerView recyclerView;
  private TranslationStore store;
  private TranslationAdapter listAdapter;
  private AdapterListener syncListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupDrawer(R.layout.f_recyclerview);
    showBackArrow();
    setTitle(R.string.MultiLanguage);
    initViews(savedInstanceState);
  }

  public void initViews(Bundle bundle) {
    recyclerView = findViewById(R.id.rvList);
    StickyHeadersLinearLayoutManager<TranslationAdapter> layoutManager = new StickyHeadersLinearLayoutManager<>(this);
    recyclerView.setLayoutManager(layoutManager);
    store = new TranslationStore(getDatabaseRef());
    listAdapter = new TranslationAdapter(this, store);
    // This listener links the store to this adapter. It is detached in onPause and attached again
    // in onResume.
    syncListener = new AdapterListener() {
      @Override
      public RecyclerView.Adapter getAdapter() {
        return listAdapter;
      }

      @Override
      public void onDataChanged(DataSnapshot dataSnapshot) {
        listAdapter.hideProgress();
      }
    };
    recyclerView.setAdapter(listAdapter);
    listAdapter.showProgress();
  }

  @Override
  public void onPause() {
    store.stopListening();
    store.clearAdapterListener(syncListener);
    // The previous map is emptied before it is replaced, so any code still holding that map sees
    // it empty rather than stale.
    TranslationStore.translations.clear();
    TranslationStore.translations = store.collectTranslations();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    store.setAdapterListener(syncListener);
    store.startListening();
  }
}
