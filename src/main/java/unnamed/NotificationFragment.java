/*
 * Lists, for an interval picked in a spinner, how many notifications each app posted; tapping a
 * row opens its detail screen and swiping deletes it. Shortly after the activity is created,
 * fetchNotifications reads entries from the repository on an IO thread, merges them per package on
 * the main thread, sorts them by the saved mode and refreshes the adapter and the total label. The
 * spinner and the sort dialog each start a new fetch. The adapter shares notificationItems with
 * the fragment and reads intervalIndex and totalCount from it when binding. Views come from a
 * cache that is emptied when the view is destroyed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixledor.screentime.R;
import com.github.ybq.android.spinkit.SpinKitView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class NotificationFragment extends BaseFragment {
   /**
    * The position picked in the duration spinner. It is passed to the repository as the interval
    * and put into the bundle for the detail screen.
    */
   public int intervalIndex;
   /**
    * The adapter holds this same list object, so each fetch clears and refills it in place;
    * replacing it with a new list would leave the adapter showing the old one.
    */
   public final ArrayList<NotificationModel> notificationItems = new ArrayList<>();
   /**
    * Maps view ids to views already looked up. It is created on first use and emptied in
    * onDestroyView.
    */
   public HashMap<Integer, View> viewCache;
   /**
    * The number of entries kept by the last load after uninstalled apps are skipped. Row progress
    * bars use it as the denominator.
    */
   public long totalCount;
   /**
    * Assigned in onViewCreated; the load callback and the row bindings reach it through
    * getAdapter.
    */
   public DetailsAdapter adapter;
   /** The latest load; a newer one disposes it, so only the newest fills the list and its total. */
   private Disposable notificationsLoad;

   /**
    * The cache is emptied here so that a recreated view does not get views from the destroyed
    * layout.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   /**
    * Republishes this screen's title and makes it visible on every resume, because these values
    * live in the shared view model.
    */
   @Override
   public void onResume() {
      super.onResume();
      this.getViewModel().getTitle().setValue(this.getString(R.string.notification_title));
      this.getViewModel().getTitleVisible().setValue(true);
   }

   @Override
   public void onPause() {
      // Empties the fragment's subscription container, which holds each notification load, before
      // pausing.
      this.getDisposables().clear();
      super.onPause();
   }

   public final void setTotalCount(long totalCount) {
      this.totalCount = totalCount;
   }

   /**
    * The first fetch is posted to the current thread's looper and runs 300 ms later instead of at
    * once.
    */
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public final void run() {
            fetchNotifications();
         }
      }, 300L);
   }

   /**
    * Wires up the spinner, the sort button, the list and pull-to-refresh. The adapter only exists
    * after this has run.
    */
   @Override
   public void onViewCreated(View view) {
      this.setupSpinner();
      ((ImageView)this.findViewFor(R.id.sort)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            openSortDialog();
         }
      });
      RecyclerView recyclerView = (RecyclerView)this.findViewFor(R.id.recyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
      itemDecorator.setDrawable(this.getResources().getDrawable(R.drawable.details_item_divider, null));
      recyclerView.addItemDecoration(itemDecorator);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      this.adapter = new DetailsAdapter(this, this.notificationItems);
      recyclerView.setAdapter(this.adapter);
      // The adapter is given to the swipe callback, which is attached to this RecyclerView.
      new ItemTouchHelper(new SwipeDeleteCallback(this.adapter)).attachToRecyclerView(recyclerView);
      ((SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            // Pulling only ends the refresh indicator; it starts no new fetch.
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)findViewFor(R.id.swipe_refresh);
            swipeRefresh.setRefreshing(false);
         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
   }

   /**
    * Returns the cached view for an id, or finds it under the root view and caches it. It returns
    * null without caching when there is no root view yet. A null result from findViewById is
    * cached, but it is looked up again on the next call, because a null entry counts as a miss.
    */
   public View findViewFor(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = this.viewCache.get(id);
      if (view == null) {
         View rootView = this.getView();
         if (rootView == null) {
            return null;
         }

         view = rootView.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * With false, shows the loading spinner and hides the list, the enable layout and the status
    * text. With true, hides the spinner; it then shows the list and the enable layout if the
    * KEEP_TRACK preference is on (default true), and shows only the status text if it is off.
    */
   public final void applyLoadingState(boolean isLoading) {
      Context context = this.getContext();
      // Without a context, such as when the fragment is detached, nothing changes.
      if (context != null) {
         if (isLoading) {
            if (UsageUtils.INSTANCE.getBooleanPref(context, "KEEP_TRACK", true)) {
               SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (swipeRefresh != null) {
                  swipeRefresh.setRefreshing(false);
               }

               SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
               if (loadingView != null) {
                  loadingView.setVisibility(View.GONE);
               }

               SwipeRefreshLayout refreshContainer = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (refreshContainer != null) {
                  refreshContainer.setVisibility(View.VISIBLE);
               }

               LinearLayout enableLayout = (LinearLayout)this.findViewFor(R.id.enable);
               if (enableLayout != null) {
                  enableLayout.setVisibility(View.VISIBLE);
               }
            } else {
               // KEEP_TRACK is off: only the status text stays visible, and the list and the
               // enable layout are hidden.
               TextView statusView = (TextView)this.findViewFor(R.id.statusNotification);
               if (statusView != null) {
                  statusView.setVisibility(View.VISIBLE);
               }

               SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (swipeRefresh != null) {
                  swipeRefresh.setRefreshing(false);
               }

               SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
               if (loadingView != null) {
                  loadingView.setVisibility(View.GONE);
               }

               swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (swipeRefresh != null) {
                  swipeRefresh.setVisibility(View.GONE);
               }

               LinearLayout enableLayout = (LinearLayout)this.findViewFor(R.id.enable);
               if (enableLayout != null) {
                  enableLayout.setVisibility(View.GONE);
               }
            }
         } else {
            // Loading: the spinner is visible and the list, the enable layout and the status text
            // are hidden.
            SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
            if (loadingView != null) {
               loadingView.setVisibility(View.VISIBLE);
            }

            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
            if (swipeRefresh != null) {
               swipeRefresh.setVisibility(View.GONE);
            }

            LinearLayout enableLayout = (LinearLayout)this.findViewFor(R.id.enable);
            if (enableLayout != null) {
               enableLayout.setVisibility(View.GONE);
            }

            TextView statusView = (TextView)this.findViewFor(R.id.statusNotification);
            if (statusView != null) {
               statusView.setVisibility(View.GONE);
            }
         }

      }
   }

   /**
    * Only the entries are removed, and the map is kept, so findViewFor can refill it for a new
    * view.
    */
   @Override
   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_notification;
   }

   /**
    * Reloads the list for the current intervalIndex, and does nothing without a context. The
    * loading layout is shown only when the list is empty, so refreshing a list that is already
    * shown keeps its rows on screen. A load that is still running is disposed before the new one
    * starts.
    */
   public final void fetchNotifications() {
      if (this.getContext() != null) {
         // Reset before the result arrives, so rows bound in the meantime show a progress of 0
         // until the count is rebuilt.
         this.totalCount = 0L;
         // Read once, so that the closing applyLoadingState(true) runs exactly when this call
         // showed the loading layout, even though the list is filled in between.
         final boolean wasEmpty = this.notificationItems.isEmpty();
         if (wasEmpty) {
            this.applyLoadingState(false);
         }

         if (this.notificationsLoad != null) {
            this.notificationsLoad.dispose();
         }
         // Queries on the IO scheduler and delivers on the main thread, because the callback
         // touches views. On error only the logger runs, and the list keeps its old contents.
         this.getDisposables().add(this.notificationsLoad = NotificationRepository.Companion.getInstance(requireContext()).getNotifications(this.intervalIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<NotificationEntity>>() {
            @Override
            public void accept(List<NotificationEntity> value) {
               this.onNotificationsLoaded(value);
            }

            // For each package, the entry processed last supplies the id, time and text, and the
            // count grows by one per entry. For example, three entries for one package give a
            // single model with times 3 and the third entry's fields.
            public final void onNotificationsLoaded(List<NotificationEntity> items) {
               // Merge entries per package, counting how many notifications each app posted
               HashMap<String, NotificationModel> uniqueList = new HashMap<>();

               for (NotificationEntity item : items) {
                  // With HIDE_UNINSTALL_APP on (default true), entries from packages that are no
                  // longer installed are skipped and left out of totalCount.
                  if (UsageUtils.INSTANCE.getBooleanPref(requireContext(), "HIDE_UNINSTALL_APP", true)) {
                     if (!UsageUtils.INSTANCE.isPackageInstalled(requireContext().getPackageManager(), item.getPackageName())) {
                        continue;
                     }
                  }

                  if (uniqueList.containsKey(item.getPackageName())) {
                     String key = item.getPackageName();
                     int id = item.getId();
                     String packageName = item.getPackageName();
                     String shortAppName = UsageUtils.INSTANCE.getShortAppName(requireContext().getPackageManager(), item.getPackageName());
                     long time = item.getTime();
                     NotificationModel existing = uniqueList.get(item.getPackageName());
                     // Only the count carries over from the model being replaced; every other
                     // field comes from the current entry.
                     int times = existing.getTimes() + 1;
                     String text = item.getText();
                     uniqueList.put(key, new NotificationModel(id, packageName, shortAppName, time, times, text, ""));
                  } else {
                     String key = item.getPackageName();
                     int id = item.getId();
                     String packageName = item.getPackageName();
                     String shortAppName = UsageUtils.INSTANCE.getShortAppName(requireContext().getPackageManager(), item.getPackageName());
                     long time = item.getTime();
                     String text = item.getText();
                     uniqueList.put(key, new NotificationModel(id, packageName, shortAppName, time, 1, text, ""));
                  }

                  // Counts each kept entry, not each package, so totalCount equals the sum of the
                  // times of all models.
                  totalCount++;
               }

               // Refilled in place because the adapter holds this same list.
               NotificationFragment.this.getNotificationItems().clear();
               NotificationFragment.this.getNotificationItems().addAll(uniqueList.values());
               // Mode 0 (the default) sorts by last use and mode 1 sorts by count. Any other value
               // leaves the iteration order of the HashMap.
               int sortMode = UsageUtils.INSTANCE.getIntPref(requireContext(), "PREF_LIST_SORT_NOTI", 0);
               if (sortMode != 0) {
                  if (sortMode == 1) {
                     Collections.sort(NotificationFragment.this.getNotificationItems(), ByCountComparator.BY_COUNT_DESC);
                  }
               } else {
                  Collections.sort(NotificationFragment.this.getNotificationItems(), ByTimeComparator.BY_TIME_DESC);
               }

               NotificationFragment.this.getAdapter().notifyDataSetChanged();
               TextView totalView = (TextView)NotificationFragment.this.findViewFor(R.id.total_notifications);
               if (totalView != null) {
                  // With 12 kept entries, the label reads "12 " followed by the notifications
                  // string.
                  totalView.setText(String.valueOf(NotificationFragment.this.getTotalCount()) + " " + NotificationFragment.this.getString(R.string.notifications));
               }

               // Ends the loading layout only when this load is the one that showed it.
               if (wasEmpty) {
                  applyLoadingState(true);
               }

            }
         }, NotificationErrorLogger.ERROR_LOGGER));
      }
   }

   /**
    * Null until onViewCreated has created the adapter.
    */
   public final DetailsAdapter getAdapter() {
      return this.adapter;
   }

   public final int getIntervalIndex() {
      return this.intervalIndex;
   }

   public final void setIntervalIndex(int intervalIndex) {
      this.intervalIndex = intervalIndex;
   }

   public final ArrayList<NotificationModel> getNotificationItems() {
      return this.notificationItems;
   }

   public final long getTotalCount() {
      return this.totalCount;
   }

   /**
    * Fills the spinner from the duration_notification array, so a position in it is the interval
    * index. The saved index is selected before the listener is attached.
    */
   public final void setupSpinner() {
      ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.duration_notification, android.R.layout.simple_spinner_item);
      spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      Spinner spinner = (Spinner)this.findViewFor(R.id.spinner);
      spinner.setAdapter(spinnerAdapter);
      // Back from a row keeps intervalIndex: the spinner shows it, so its first callback (the one
      // ignored) already carries it and restoring the view's state selects nothing new.
      spinner.setSelection(this.intervalIndex);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         // Stays true until the first call to onItemSelected has finished.
         private boolean setupCall = true;

         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first call comes from the spinner's own setup and is ignored, and so is a call
            // for the interval already shown (the spinner restoring its state after Back).
            if (!setupCall && position != getIntervalIndex()) {
               // The index is stored before fetching, because fetchNotifications reads
               // intervalIndex for its query.
               setIntervalIndex(position);
               fetchNotifications();
            }

            // Cleared after the check, so only the very first call is skipped.
            setupCall = false;
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {
         }
      });
   }

   /**
    * Shows a single-choice list with the saved sort mode checked. Picking an entry saves it,
    * reloads the list and closes the dialog.
    */
   public final void openSortDialog() {
      AlertDialog.Builder builder = (new AlertDialog.Builder(this.getContext())).setTitle(R.string.sort);
      builder.setSingleChoiceItems(R.array.sort_noti, UsageUtils.INSTANCE.getIntPref(requireContext(), "PREF_LIST_SORT_NOTI", 0), new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            // Saved before fetching, because the load callback reads this preference when it
            // sorts.
            UsageUtils.INSTANCE.setIntPref(requireContext(), "PREF_LIST_SORT_NOTI", which);
            fetchNotifications();
            dialog.dismiss();
         }
      }).create().show();
   }

   /**
    * Binds the fragment's shared list to rows and deletes a row when it is swiped. It reads
    * totalCount and intervalIndex from the fragment at bind time and at click time, so both
    * reflect the latest load and spinner choice.
    */
   public static final class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.ItemViewHolder> implements SwipeDeleteCallback.Listener {
      public final NotificationFragment fragment;
      public final ArrayList<NotificationModel> appItems;

      @Override
      public int getItemCount() {
         return this.appItems.size();
      }

      @Override
      public void onBindViewHolder(ItemViewHolder holder, int position) {
         // Final so that the click listener, which is created anew on every bind, keeps the model
         // for this position.
         final NotificationModel item = this.appItems.get(position);
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               Bundle bundle = new Bundle();
               // The detail screen gets the package and the interval currently picked.
               bundle.putString("PASS_FRAGMENT_PACKAGE", item.getPackageId());
               bundle.putInt("PASS_FRAGMENT_INTERVAL", fragment.getIntervalIndex());
               fragment.getViewModel().getNavigationEvent().setValue(new FragmentRequest("NOTIFICATON_DETAIL_TAG", bundle));
            }
         });
         // The app name is looked up again from the package id at bind time.
         holder.getAppNameView().setText(UsageUtils.INSTANCE.getShortAppName(this.fragment.requireContext().getPackageManager(), item.getPackageId()));
         // Shows the model's last-use value, which the merge took from the time of the entry.
         holder.getUsageView().setText(UsageUtils.INSTANCE.formatTime(item.getLastUse()));
         holder.getTimeView().setText(String.valueOf(item.getTimes()));
         ProgressBar progressBar;
         int progress;
         // A whole percent of the total, truncated: times 3 out of a totalCount of 8 gives 300 / 8
         // = 37. The check avoids dividing by zero while a new load has reset the total.
         if (this.fragment.getTotalCount() > 0L) {
            progressBar = holder.getProgressBar();
            progress = (int)(item.getTimes() * 100 / this.fragment.getTotalCount());
         } else {
            progressBar = holder.getProgressBar();
            progress = 0;
         }

         progressBar.setProgress(progress);
         holder.getIconView().setImageDrawable(UsageUtils.INSTANCE.getAppIcon(this.fragment.requireContext(), item.getPackageId()));
      }

      /**
       * Inflates item_notification without attaching it, because RecyclerView adds the row itself.
       */
      @Override
      public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
         return new ItemViewHolder(view);
      }

      /**
       * A move request changes nothing.
       */
      @Override
      public void onItemMove(int fromPos, int toPos) {
      }

      /**
       * The model's id is sent to the repository for deletion. Then the row leaves the shared
       * list, and the adapter is told about that position only.
       */
      @Override
      public void removeItem(int position) {
         NotificationRepository.Companion.getInstance(this.fragment.requireContext()).deleteNotification(this.appItems.get(position).getId());
         // Removing after the id is read matters, because remove shifts the later rows down one
         // position.
         this.appItems.remove(position);
         // Notifying a single removal lets the item animator animate that row instead of redrawing
         // the whole list.
         this.notifyItemRemoved(position);
      }

      public DetailsAdapter(NotificationFragment fragment, ArrayList<NotificationModel> appItems) {
         super();
         this.fragment = fragment;
         this.appItems = appItems;
      }

      /**
       * Finds the row's five child views once, when the holder is created, so binding does no
       * lookups.
       */
      public final class ItemViewHolder extends RecyclerView.ViewHolder {
         public ImageView iconView;
         public TextView appNameView;
         public TextView usageView;
         public TextView timeView;
         public ProgressBar progressBar;

         public final ImageView getIconView() {
            return this.iconView;
         }

         public final TextView getAppNameView() {
            return this.appNameView;
         }

         public final ProgressBar getProgressBar() {
            return this.progressBar;
         }

         public final TextView getTimeView() {
            return this.timeView;
         }

         public final TextView getUsageView() {
            return this.usageView;
         }

         public ItemViewHolder(View view) {
            super(view);
            this.appNameView = view.findViewById(R.id.app_name);
            this.usageView = view.findViewById(R.id.app_usage);
            this.timeView = view.findViewById(R.id.app_time);
            this.iconView = view.findViewById(R.id.app_image);
            this.progressBar = view.findViewById(R.id.progressBar);
         }
      }
   }
}
