package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Lists notifications grouped per app for the interval picked in the spinner. Each row shows a
 * count and its share of the total, and tapping a row opens the detail screen.
 */
public final class NotificationFragment extends BaseFragment {
   /**
    * Spinner position, passed to getNotifications and on to the detail screen. It stays 0 until
    * the user picks another entry.
    */
   public int intervalIndex;
   /**
    * DetailsAdapter holds this same list object and removes rows from it. Change it in place and
    * never replace it.
    */
   public final ArrayList<NotificationModel> notificationItems = new ArrayList<>();
   /**
    * Maps a view id to its looked-up view. Created on first use and emptied in clearViewCache when
    * the view is destroyed.
    */
   public HashMap viewCache;
   /**
    * Number of notifications kept by the last load, summed over all apps. Used as the divisor for
    * each row's progress bar.
    */
   public long totalCount;
   public DetailsAdapter adapter;
   /** The latest load; a newer one disposes it, so only the newest fills the list and its total. */
   private Disposable notificationsLoad;

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Pushes this screen's title and tracking state into the shared view model each time the
      // fragment becomes visible.
      this.getViewModel().getTitle().setValue(this.getString(R.string.notification_title));
      this.getViewModel().getTitleVisible().setValue(true);
   }

   @Override
   public void onPause() {
      // Clears the subscriptions collected by fetchNotifications before the fragment pauses.
      this.getDisposables().clear();
      super.onPause();
   }

   /**
    * Static bridges that let the anonymous listeners below call this fragment's methods.
    */
   public static final void access$loadNotifications(NotificationFragment fragment) {
      fragment.fetchNotifications();
   }

   public static final void access$setLoading(NotificationFragment fragment, boolean isLoading) {
      fragment.applyLoadingState(isLoading);
   }

   public static final void access$openSortDialog(NotificationFragment fragment) {
      fragment.openSortDialog();
   }

   public final void setTotalCount(long totalCount) {
      this.totalCount = totalCount;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public final void run() {
            NotificationFragment.access$loadNotifications(NotificationFragment.this);
         }
      }, 300L);
   }

   @Override
   public void onViewCreated(View view) {
      // The spinner's listener ignores its first callback, so setting up the spinner does not
      // start a second load alongside the delayed one.
      this.setupSpinner();
      ((ImageView)this.findViewFor(R.id.sort)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            NotificationFragment.access$openSortDialog(NotificationFragment.this);
         }
      });
      RecyclerView recyclerView = (RecyclerView)this.findViewFor(R.id.recyclerView);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
      recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      DividerItemDecoration itemDecorator = new DividerItemDecoration(((RecyclerView)this.findViewFor(R.id.recyclerView)).getContext(), 1);
      itemDecorator.setDrawable(this.getResources().getDrawable(R.drawable.details_item_divider, null));
      ((RecyclerView)this.findViewFor(R.id.recyclerView)).addItemDecoration(itemDecorator);
      recyclerView = (RecyclerView)this.findViewFor(R.id.recyclerView);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      // The adapter gets the same list object. Clearing and refilling notificationItems, then
      // calling notifyDataSetChanged, is therefore enough to refresh it.
      this.adapter = new DetailsAdapter(this, this.notificationItems);
      recyclerView = (RecyclerView)this.findViewFor(R.id.recyclerView);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
      DetailsAdapter detailsAdapter = this.adapter;
      if (detailsAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("detailsAdapter");
         throw null;
      }
      recyclerView.setAdapter(detailsAdapter);
      new ItemTouchHelper(new SwipeDeleteCallback(detailsAdapter)).attachToRecyclerView(recyclerView);
      ((SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)NotificationFragment.this.findViewFor(R.id.swipe_refresh);
            Intrinsics.checkExpressionValueIsNotNull(swipeRefresh, "swipe_refresh");
            // Pull-to-refresh only stops the refresh indicator. It does not reload the list.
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
    * Looks a view up under the root view once and then serves it from the cache. Returns null
    * while there is no root view. A lookup that found nothing is stored as null and is simply
    * tried again on the next call.
    */
   public View findViewFor(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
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
    * false shows the loading indicator and hides the list, the enable block and the status text.
    * true hides the indicator; with KEEP_TRACK on it then shows the list and the enable block,
    * otherwise only the status text. Without a context nothing changes.
    */
   public final void applyLoadingState(boolean isLoading) {
      Context context = this.getContext();
      if (context != null) {
         if (isLoading) {
            UsageUtils appUtils = UsageUtils.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(context, "it");
            // KEEP_TRACK counts as true when it has never been stored.
            if (appUtils.getBooleanPref(context, "KEEP_TRACK", true)) {
               SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (swipeRefresh != null) {
                  swipeRefresh.setRefreshing(false);
               }

               SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
               if (loadingView != null) {
                  // 8 is View.GONE and 0 is View.VISIBLE.
                  loadingView.setVisibility(8);
               }

               SwipeRefreshLayout refreshContainer = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (refreshContainer != null) {
                  refreshContainer.setVisibility(0);
               }

               LinearLayout enableLayout = (LinearLayout)this.findViewFor(R.id.enable);
               if (enableLayout != null) {
                  enableLayout.setVisibility(0);
               }
            } else {
               TextView statusView = (TextView)this.findViewFor(R.id.statusNotification);
               if (statusView != null) {
                  statusView.setVisibility(0);
               }

               SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (swipeRefresh != null) {
                  swipeRefresh.setRefreshing(false);
               }

               SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
               if (loadingView != null) {
                  loadingView.setVisibility(8);
               }

               swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
               if (swipeRefresh != null) {
                  swipeRefresh.setVisibility(8);
               }

               LinearLayout enableLayout = (LinearLayout)this.findViewFor(R.id.enable);
               if (enableLayout != null) {
                  enableLayout.setVisibility(8);
               }
            }
         } else {
            SpinKitView loadingView = (SpinKitView)this.findViewFor(R.id.loading);
            if (loadingView != null) {
               loadingView.setVisibility(0);
            }

            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this.findViewFor(R.id.swipe_refresh);
            if (swipeRefresh != null) {
               swipeRefresh.setVisibility(8);
            }

            LinearLayout enableLayout = (LinearLayout)this.findViewFor(R.id.enable);
            if (enableLayout != null) {
               enableLayout.setVisibility(8);
            }

            TextView statusView = (TextView)this.findViewFor(R.id.statusNotification);
            if (statusView != null) {
               statusView.setVisibility(8);
            }
         }

      }
   }

   @Override
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_notification;
   }

   /**
    * Reloads the list for intervalIndex. The loading state is shown only when the list is empty,
    * so rows already on screen stay visible until the new data replaces them.
    */
   public final void fetchNotifications() {
      if (this.getContext() != null) {
         // Reset before the query, and the result handler adds one per kept entry. Rows bound in
         // between see 0 and show an empty progress bar.
         this.totalCount = 0L;
         final boolean wasEmpty = this.notificationItems.isEmpty();
         if (wasEmpty) {
            this.applyLoadingState(false);
         }

         CompositeDisposable disposables = this.getDisposables();
         NotificationRepository.Locator locator = NotificationRepository.Companion;
         Context context = this.getContext();
         if (context == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
         if (this.notificationsLoad != null) {
            this.notificationsLoad.dispose();
         }
         // The query runs on the io scheduler. Results are handled on the main thread, where views
         // and the adapter can be touched. Errors go to ERROR_LOGGER.
         disposables.add(this.notificationsLoad = locator.getInstance(context).getNotifications(this.intervalIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object value) {
               this.onNotificationsLoaded((List)value);
            }

            // Example: kept entries for packages A, A and B give A with times 2, B with times 1,
            // and totalCount 3.
            public final void onNotificationsLoaded(List<NotificationEntity> items) {
               // Merge entries per package, counting how many notifications each app posted
               HashMap uniqueList = new HashMap();
               Iterator iterator = items.iterator();

               while(iterator.hasNext()) {
                  NotificationEntity item = (NotificationEntity)iterator.next();
                  UsageUtils appUtils = UsageUtils.INSTANCE;
                  Context itemContext = NotificationFragment.this.getContext();
                  if (itemContext == null) {
                     Intrinsics.throwNpe();
                     throw null;
                  }

                  Intrinsics.checkExpressionValueIsNotNull(itemContext, "context!!");
                  // HIDE_UNINSTALL_APP defaults to true. Entries for packages that are no longer
                  // installed are then skipped and left out of totalCount.
                  if (appUtils.getBooleanPref(itemContext, "HIDE_UNINSTALL_APP", true)) {
                     UsageUtils installUtils = UsageUtils.INSTANCE;
                     Context installContext = NotificationFragment.this.getContext();
                     if (installContext == null) {
                        Intrinsics.throwNpe();
                        throw null;
                     }

                     Intrinsics.checkExpressionValueIsNotNull(installContext, "context!!");
                     PackageManager packageManager = installContext.getPackageManager();
                     Intrinsics.checkExpressionValueIsNotNull(packageManager, "context!!.packageManager");
                     if (!installUtils.isPackageInstalled(packageManager, item.getPackageName())) {
                        continue;
                     }
                  }

                  if (uniqueList.containsKey(item.getPackageName())) {
                     String key = item.getPackageName();
                     int id = item.getId();
                     String packageName = item.getPackageName();
                     UsageUtils nameUtils = UsageUtils.INSTANCE;
                     Context nameContext = NotificationFragment.this.getContext();
                     if (nameContext == null) {
                        Intrinsics.throwNpe();
                        throw null;
                     }

                     Intrinsics.checkExpressionValueIsNotNull(nameContext, "context!!");
                     PackageManager packageManager = nameContext.getPackageManager();
                     Intrinsics.checkExpressionValueIsNotNull(packageManager, "context!!.packageManager");
                     String shortAppName = nameUtils.getShortAppName(packageManager, item.getPackageName());
                     long time = item.getTime();
                     Object existing = uniqueList.get(item.getPackageName());
                     if (existing == null) {
                        Intrinsics.throwNpe();
                        throw null;
                     }

                     // The model is replaced rather than updated. Its id, time and text come from
                     // the last entry seen for the package, so they depend on the order
                     // getNotifications returns entries.
                     int times = ((NotificationModel)existing).getTimes() + 1;
                     String text = item.getText();
                     uniqueList.put(key, new NotificationModel(id, packageName, shortAppName, time, times, text, ""));
                  } else {
                     String key = item.getPackageName();
                     int id = item.getId();
                     String packageName = item.getPackageName();
                     UsageUtils nameUtils = UsageUtils.INSTANCE;
                     Context nameContext = NotificationFragment.this.getContext();
                     if (nameContext == null) {
                        Intrinsics.throwNpe();
                        throw null;
                     }

                     Intrinsics.checkExpressionValueIsNotNull(nameContext, "context!!");
                     PackageManager packageManager = nameContext.getPackageManager();
                     Intrinsics.checkExpressionValueIsNotNull(packageManager, "context!!.packageManager");
                     String shortAppName = nameUtils.getShortAppName(packageManager, item.getPackageName());
                     long time = item.getTime();
                     String text = item.getText();
                     // The first entry seen for a package starts that package's count at 1.
                     uniqueList.put(key, new NotificationModel(id, packageName, shortAppName, time, 1, text, ""));
                  }

                  NotificationFragment fragment = NotificationFragment.this;
                  // Counts kept entries, not packages, so totalCount equals the sum of every
                  // model's times.
                  fragment.setTotalCount(fragment.getTotalCount() + 1L);
               }

               // Cleared and refilled in place because the adapter holds this same list.
               NotificationFragment.this.getNotificationItems().clear();
               NotificationFragment.this.getNotificationItems().addAll(new ArrayList(uniqueList.values()));
               UsageUtils sortUtils = UsageUtils.INSTANCE;
               Context sortContext = NotificationFragment.this.getContext();
               if (sortContext == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               Intrinsics.checkExpressionValueIsNotNull(sortContext, "context!!");
               // Sort mode 0, the default, puts the latest last use first. Mode 1 puts the most
               // notifications first. Any other value leaves the HashMap order, which is
               // unspecified.
               int sortMode = sortUtils.getIntPref(sortContext, "PREF_LIST_SORT_NOTI", 0);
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
                  totalView.setText(String.valueOf(NotificationFragment.this.getTotalCount()) + " " + NotificationFragment.this.getString(R.string.notifications));
               }

               // Uses the flag captured before the request, so only a load that started with an
               // empty list hides the loading indicator here.
               if (wasEmpty) {
                  NotificationFragment.access$setLoading(NotificationFragment.this, true);
               }

            }
         }, ErrorLogger.ERROR_LOGGER));
      }
   }

   /**
    * Throws if called before onViewCreated has created the adapter.
    */
   public final DetailsAdapter getAdapter() {
      DetailsAdapter detailsAdapter = this.adapter;
      if (detailsAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("detailsAdapter");
         throw null;
      }

      return detailsAdapter;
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
    * The holder starts true so the first onItemSelected call is swallowed. Every later selection
    * stores the position and reloads.
    */
   public final void setupSpinner() {
      final Ref.BooleanRef state = new Ref.BooleanRef();
      state.element = true;
      Context context = this.getContext();
      if (context == null) {
         Intrinsics.throwNpe();
         throw null;
      }

      ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.duration_notification, android.R.layout.simple_spinner_item);
      spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      Spinner spinner = (Spinner)this.findViewFor(R.id.spinner);
      Intrinsics.checkExpressionValueIsNotNull(spinner, "spinner");
      spinner.setAdapter(spinnerAdapter);
      // Back from a row keeps intervalIndex: the spinner shows it, so its first callback (the one
      // ignored) already carries it and restoring the view's state selects nothing new.
      spinner.setSelection(this.intervalIndex);
      spinner = (Spinner)this.findViewFor(R.id.spinner);
      Intrinsics.checkExpressionValueIsNotNull(spinner, "spinner");
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first call comes from the spinner's own setup and is ignored, and so is a call
            // for the interval already shown (the spinner restoring its state after Back).
            if (!state.element && position != NotificationFragment.this.getIntervalIndex()) {
               NotificationFragment.this.setIntervalIndex(position);
               NotificationFragment.access$loadNotifications(NotificationFragment.this);
            }

            state.element = false;
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {
            Intrinsics.checkParameterIsNotNull(adapterView, "adapterView");
         }
      });
   }

   /**
    * Shows a single-choice dialog preselected with the stored sort mode. A choice is stored under
    * the key fetchNotifications reads, then the list reloads and the dialog closes.
    */
   public final void openSortDialog() {
      AlertDialog.Builder builder = (new AlertDialog.Builder(this.getContext())).setTitle(R.string.sort);
      UsageUtils appUtils = UsageUtils.INSTANCE;
      Context context = this.getContext();
      if (context == null) {
         Intrinsics.throwNpe();
         throw null;
      }

      Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
      builder.setSingleChoiceItems(R.array.sort_noti, appUtils.getIntPref(context, "PREF_LIST_SORT_NOTI", 0), new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            UsageUtils prefUtils = UsageUtils.INSTANCE;
            Context dialogContext = NotificationFragment.this.getContext();
            if (dialogContext == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(dialogContext, "context!!");
            prefUtils.setIntPref(dialogContext, "PREF_LIST_SORT_NOTI", which);
            // The reload is needed because sorting happens only while fetchNotifications rebuilds
            // the list.
            NotificationFragment.access$loadNotifications(NotificationFragment.this);
            dialog.dismiss();
         }
      }).create().show();
   }

   /**
    * Binds NotificationModel rows from the list it is given. It keeps that list object, so it sees
    * every change the fragment makes to it.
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
         Intrinsics.checkParameterIsNotNull(holder, "holder");
         Object entry = this.appItems.get(position);
         Intrinsics.checkExpressionValueIsNotNull(entry, "appItems[position]");
         final NotificationModel item = (NotificationModel)entry;
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               Bundle bundle = new Bundle();
               // The detail screen receives the package and the interval index active at the
               // moment of the tap.
               bundle.putString("PASS_FRAGMENT_PACKAGE", item.getPackageId());
               bundle.putInt("PASS_FRAGMENT_INTERVAL", DetailsAdapter.access$getFragment$p(DetailsAdapter.this).getIntervalIndex());
               DetailsAdapter.access$getFragment$p(DetailsAdapter.this).getViewModel().getNavigationEvent().setValue(new FragmentRequest("NOTIFICATON_DETAIL_TAG", bundle));
            }
         });
         TextView appNameView = holder.getAppNameView();
         UsageUtils appUtils = UsageUtils.INSTANCE;
         Context context = this.fragment.getContext();
         if (context == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         Intrinsics.checkExpressionValueIsNotNull(context, "fragment.context!!");
         PackageManager packageManager = context.getPackageManager();
         Intrinsics.checkExpressionValueIsNotNull(packageManager, "fragment.context!!.packageManager");
         appNameView.setText(appUtils.getShortAppName(packageManager, item.getPackageId()));
         holder.getUsageView().setText(UsageUtils.INSTANCE.formatTime(item.getLastUse()));
         holder.getTimeView().setText(String.valueOf(item.getTimes()));
         ProgressBar progressBar;
         int progress;
         if (this.fragment.getTotalCount() > 0L) {
            progressBar = holder.getProgressBar();
            // Share of all counted notifications, rounded down. Example: 3 of 12 gives 3 * 100 /
            // 12 = 25. The branch above keeps this from dividing by zero before any load has
            // counted entries.
            progress = (int)(item.getTimes() * 100 / this.fragment.getTotalCount());
         } else {
            progressBar = holder.getProgressBar();
            progress = 0;
         }

         progressBar.setProgress(progress);
         ImageView iconView = holder.getIconView();
         UsageUtils iconUtils = UsageUtils.INSTANCE;
         Context iconContext = this.fragment.getContext();
         if (iconContext == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         Intrinsics.checkExpressionValueIsNotNull(iconContext, "fragment.context!!");
         iconView.setImageDrawable(iconUtils.getAppIcon(iconContext, item.getPackageId()));
      }

      @Override
      public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Intrinsics.checkParameterIsNotNull(parent, "parent");
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…ification, parent, false)");
         return new ItemViewHolder(view);
      }

      @Override
      public void onItemMove(int fromPos, int toPos) {
      }

      @Override
      public void removeItem(int position) {
         NotificationRepository.Locator locator = NotificationRepository.Companion;
         Context context = this.fragment.getContext();
         if (context == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         Intrinsics.checkExpressionValueIsNotNull(context, "fragment.context!!");
         // The id is read before the row is removed, because removal shifts later rows down by
         // one. Only the id stored in this row's model is passed, even though the row stands for a
         // whole package.
         locator.getInstance(context).deleteNotification(this.appItems.get(position).getId());
         this.appItems.remove(position);
         // totalCount is not lowered here, so the other rows' percentages keep the old divisor
         // until the next load.
         this.notifyItemRemoved(position);
      }

      public DetailsAdapter(NotificationFragment fragment, ArrayList<NotificationModel> appItems) {
         super();
         Intrinsics.checkParameterIsNotNull(fragment, "fragment");
         Intrinsics.checkParameterIsNotNull(appItems, "appItems");
         this.fragment = fragment;
         this.appItems = appItems;
      }

      public static final NotificationFragment access$getFragment$p(DetailsAdapter adapter) {
         return adapter.fragment;
      }

      /**
       * Looks up the five child views once per inflated row, so binding does not search the layout
       * again.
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
            Intrinsics.checkParameterIsNotNull(view, "view");
            View findViewById = view.findViewById(R.id.app_name);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.app_name)");
            this.appNameView = (TextView)findViewById;
            findViewById = view.findViewById(R.id.app_usage);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.app_usage)");
            this.usageView = (TextView)findViewById;
            findViewById = view.findViewById(R.id.app_time);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.app_time)");
            this.timeView = (TextView)findViewById;
            findViewById = view.findViewById(R.id.app_image);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.app_image)");
            this.iconView = (ImageView)findViewById;
            findViewById = view.findViewById(R.id.progressBar);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.progressBar)");
            this.progressBar = (ProgressBar)findViewById;
         }
      }
   }
}
