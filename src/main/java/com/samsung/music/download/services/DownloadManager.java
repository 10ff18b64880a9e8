/*
 * Runs one background thread that moves music download tasks from a waiting queue into a list of
 * active downloads, and keeps each item's state, a local database copy and connected clients in
 * step. Items enter through addTask, addMultiTask or the saved rows read at startManage; run()
 * then polls TaskQueue, moves each task into mDownloadingTasks and executes it as an AsyncTask.
 * The listener built in newDownloadTask reports progress, completion and errors back; an error
 * pauses the item and puts a fresh task for it back into the queue. Pause, continue, delete and
 * reorder methods raise the shared blockingProcessStatus flag, which holds off polling and
 * progress reports while both lists are rearranged. State changes are written through
 * DownloadDBAdapter and reported to remote callbacks, system notifications and broadcasts.
 */
package com.samsung.music.download.services;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.converter.MusicDtoConverter;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.error.DownloadBlockMaxDeviceException;
import com.samsung.music.download.error.DownloadInfoFailException;
import com.samsung.music.download.error.NoMemoryException;
import com.samsung.music.download.utils.DownloadDBAdapter;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HandleDownloadedMusic;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.download.utils.NotificationHelper;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.model.entry.MusicEntry;
import com.samsung.music.utils.Utils;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.ProcessDto;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Extends Thread so that run() can host the polling loop. A Thread object can be started only
 * once, so the private addTask calls start() only when the thread is not alive and isRunning is
 * still false.
 */
public class DownloadManager extends Thread {

	/**
	 * Selector for broadcastClient: this value sends valueChanged with a serialised ProcessDto,
	 * and REFRESHALL sends refreshAllTask with the two counts.
	 */
	private static final int BROADCAST_TYPE_VALUECHANGE = 0;
	private static final int BROADCAST_TYPE_REFRESHALL = 1;

	/**
	 * Retry ceiling for continueTaskPausedStateFromPingSender: an item with reTryCnt 0, 1 or 2 is
	 * resumed and counted up, while an item at 3 stays paused.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	private static final int MAX_DELAY_TIME_MILLI_SECOND = 1000;
	/**
	 * Cap on queued plus active tasks; each add path shows a toast and refuses new items once the
	 * total reaches 1000.
	 */
	private static final int MAX_TASK_COUNT = 1000;

	/**
	 * Remote clients; every notification to them brackets the per-item calls between
	 * beginBroadcast and finishBroadcast, as RemoteCallbackList requires.
	 */
	private RemoteCallbackList<IDownloadServiceCallback> callbacks;
	
	/**
	 * Waiting tasks in dispatch order. Paused items stay in this queue and are skipped by
	 * checkNextTask until their state leaves PAUSED_ON_WAIT_QUEUE.
	 */
	private TaskQueue mTaskQueue;
	/**
	 * Tasks handed to the executor; an entry leaves this list on completion, pause, error or
	 * delete.
	 */
	private List<DownloadTask> mDownloadingTasks;

	private Context mContext;
	/**
	 * Loop condition of run(); close clears it so the loop ends after its current round.
	 */
	private Boolean isRunning = false;

	/**
	 * Raised while a method rearranges the lists or writes their order; while it is set, poll
	 * dispatches nothing and updateProcess drops progress reports.
	 */
	private boolean blockingProcessStatus = false;
	/**
	 * When set, the next progress report of a running task pauses that task as a user action
	 * instead of reporting progress.
	 */
	private boolean isPauseAllState = false;
	
	/**
	 * Count of tasks added since the counter was last zero; addTask raises it and
	 * completeTaskForDelete lowers it. Notifications take completed = mTotalCount minus current
	 * total, e.g. 5 added with 3 still present gives 2 completed.
	 */
	private int mTotalCount = 0;	
	private int beforeTotalCount = 0;
	
	/**
	 * Thin wrapper over an ArrayList that adds the blocking poll and the skip-paused selection
	 * used by run().
	 */
	private class TaskQueue {
		private List<DownloadTask> taskQueue = new ArrayList<DownloadTask>();

		public TaskQueue() {
		}

		public void add(DownloadTask task) {
			taskQueue.add(task);
		}

		public void add(int i, DownloadTask task) {
			taskQueue.add(i, task);
		}

		/**
		 * Sleeps in 1.5 s rounds while any task is active, while blocking is set, or while no
		 * unpaused task is ready. The conditions short-circuit, so checkNextTask runs, and removes
		 * a task, only when nothing is active and blocking is clear. Returns null once both lists
		 * are empty.
		 */
		public DownloadTask poll() { 
			//get next task
			DownloadTask downloadTask = null;
			while (mDownloadingTasks.size() >= 1 || blockingProcessStatus || (downloadTask = checkNextTask()) == null) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Leaves the wait when the queue and the active list are both empty, so run() can
				// reach its stop check; an interrupted sleep is only logged and the wait goes on.
				if(getTotalTaskCount() <= 0) break;
			}
			// The state is set here, before run() adds the task to the active list and sets
			// PREPARE_DOWNLOAD_ON_DOWN_QUEUE.
			if(downloadTask != null) downloadTask.getMusicDto().setCurrentState(Enum_CurrentState.DOWNLOADING_ON_DOWN_QUEUE);
			return downloadTask;			
		}	

		/**
		 * Removes and returns the first task whose item is not PAUSED_ON_WAIT_QUEUE, skipping null
		 * tasks and tasks without an item. For states [paused, waiting, paused] it removes index 1
		 * and leaves both paused tasks queued. Returns null for an empty queue, an all-paused
		 * queue, or when blocking is raised during the scan.
		 */
		private DownloadTask checkNextTask(){
			
			// takes the first task that is not paused
			
			DownloadTask checkTask = null;
			
			if(taskQueue == null || taskQueue.size() <= 0) return checkTask;
			if(blockingProcessStatus) return checkTask;
			
			for(int i=0;i<taskQueue.size();i++){
				if(blockingProcessStatus) return null;
				if(taskQueue.get(i) != null  && taskQueue.get(i).getMusicDto() != null){
					// States are compared by status code rather than by enum identity.
					if(taskQueue.get(i).getMusicDto().getCurrentState().getStatusCode() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE.getStatusCode())	continue;
				}
				else{
					continue;
				}				
				// Checked again right before removal, so no task is taken out once another method
				// has begun rearranging the queue.
				if(blockingProcessStatus) return null;
				if(taskQueue.get(i) != null){
					checkTask = taskQueue.remove(i);
					break;
				}					  
			}
			
			return	checkTask;		
		}
		
		/**
		 * Positions at or past the end give null instead of an exception, which lets callers probe
		 * mTaskQueue.get(0) on an empty queue.
		 */
		public DownloadTask get(int position) {
			return position >= size() ? null : taskQueue.get(position);
		}

		public int size() {
			return taskQueue.size();
		}

		public DownloadTask remove(int position) {
			return taskQueue.remove(position);
		}

		public boolean remove(DownloadTask task) {
			return taskQueue.remove(task);
		}

	}

	/**
	 * The context is later cast to Service to call startService and stopSelf, so it must be the
	 * hosting Service.
	 */
	public DownloadManager(Context context, RemoteCallbackList<IDownloadServiceCallback> callbacks) {
		mContext = context;
		mTaskQueue = new TaskQueue();
		mDownloadingTasks = new ArrayList<DownloadTask>();
		this.callbacks = callbacks;		
	}
	
	/**
	 * Starts the polling thread, then reloads saved items. Thread.start throws
	 * IllegalThreadStateException if this object was already started, so this runs once per
	 * manager.
	 */
	public synchronized void startManage(){

		blockingProcessStatus = false;
		
		isRunning = true;
		this.start();
		
		// Reloaded items go through the public addTask with isQueueingState false, so each passes
		// the storage and size checks but gets no ADD broadcast.
		checkUncompleteTasks();
	}

	/**
	 * Ends the loop and stores every task as paused with sub-state PAUSED_NONE, without touching
	 * notifications.
	 */
	public void close() {
		isRunning = false;
		pauseAllTaskFromServiceClose(false);
	}
	
	public void setPauseAllState(boolean isPauseAllState){
		this.isPauseAllState = isPauseAllState;
	}
	
	/**
	 * Stores every queued item as PAUSED_ON_WAIT_QUEUE with PAUSED_NONE, then cancels each active
	 * task, stores it the same way and puts a new task for it at the head of the queue.
	 * PAUSED_NONE is one of the sub-states continueTaskPausedStateFromPingSender resumes, so these
	 * items restart automatically, unlike user pauses.
	 */
	public synchronized void pauseAllTaskFromServiceClose(boolean showingNotify){
		blockingProcessStatus = true;		
		SystemClock.sleep(100);
		
		if(mTaskQueue != null && mTaskQueue.size() > 0){
			for (int i = 0; i < mTaskQueue.size(); i++) {
				if(mTaskQueue.get(i) != null){					
					mTaskQueue.get(i).getMusicDto().setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
					mTaskQueue.get(i).getMusicDto().setCurrentStateSub(Enum_CurrentState.PAUSED_NONE);
					addDownloadTaskToDB(mTaskQueue.get(i).getMusicDto());
				}
			}
		}
		
		// Walks backwards so remove(i) never shifts an entry the loop has yet to visit.
		for (int i = mDownloadingTasks.size()-1; i >= 0; i--) {
			//waitingQueue
			DownloadTask task = mDownloadingTasks.get(i);
			if(task != null){
				task.onCancelled();
				
				MusicDTO downloadingItem = task.getMusicDto();
				try {
					mDownloadingTasks.remove(i);
					
					downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
					downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_NONE);
					addDownloadTaskToDB(downloadingItem);
					
					// Re-queues only when the queue holds no task with the same kid or mid and
					// type, so one item never gets two queue entries.
					if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
						// A new DownloadTask is built because an AsyncTask instance can be
						// executed only once; newDownloadTask also writes the item to the database
						// again.
						task = newDownloadTask(downloadingItem);
						mTaskQueue.add( 0 , task);
					}
					if(showingNotify) showDownloadingNotify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		blockingProcessStatus = false;
	}	
	
	/**
	 * Shows progress for the first downloading task under notification id NOTIFY_ID_DOWNLOADING,
	 * or removes that notification when nothing is downloading. mTotalCount is taken from the
	 * current total the first time it is zero.
	 */
	private void showDownloadingNotify(){
		
		if(getDownloadingTaskCount() > 0 && getTotalTaskCount() > 0){
			
			if(this.mTotalCount == 0 ) this.mTotalCount = getTotalTaskCount();
			
			// Example: 5 tasks added and 3 still present give completeCount 2; if more tasks exist
			// than mTotalCount counts, the difference would be negative and is clamped to 0.
			int completeCount = this.mTotalCount-getTotalTaskCount();
			if(completeCount < 0 )completeCount = 0;
			
			String message = "";
			long processProgress_persent = 0;			
			
			// get(0) is reachable because the branch already requires at least one active task.
			if(mDownloadingTasks != null 
					&& mDownloadingTasks.get(0) != null
					&& mDownloadingTasks.get(0).getMusicDto() != null){
				// " & " between artists becomes a comma; if artist or title is blank the title
				// line stays empty.
				String artistName = mDownloadingTasks.get(0).getMusicDto().getArtist().replace(" & ", ",");
				String titleName = mDownloadingTasks.get(0).getMusicDto().getTitle();
				processProgress_persent = mDownloadingTasks.get(0).getDownloadPercent();
												
				if(artistName.trim().length() > 0 && titleName.trim().length() > 0){
					message = artistName + "-" + titleName;
				}
			}
			
			NotificationHelper.showDownloadNotification_forDownloading(
					mContext, 
					message,
					String.format(mContext.getString(R.string.notification_download_contents_downloading), processProgress_persent), 
					NotificationHelper.NOTIFY_ID_DOWNLOADING);
			
			// Equals the current total in the normal case: mTotalCount 5 and total 3 give
			// completeCount 2 and downloadingCount 3; with total 6 and mTotalCount 5 the clamp
			// makes completeCount 0 and the count 5.
			int downloadingCount = this.mTotalCount - completeCount;
			
			// Sends the remaining count so other components of the app can show it.
			Intent i = new Intent("com.samsung.music.download.action.state.update.downloading");
			i.putExtra("com.samsung.music.download.extra.downloadingcount" , downloadingCount);
			mContext.sendBroadcast(i);
			
			beforeTotalCount = downloadingCount;
		}
		else{
			NotificationHelper.destroyDownloadNotification(mContext,NotificationHelper.NOTIFY_ID_DOWNLOADING);
		}
	}
	
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Each round takes the next task (possibly waiting inside poll), records it as active and
	 * executes it, then rewrites the full ordered list. executeOnExecutor with
	 * THREAD_POOL_EXECUTOR runs it in the shared pool instead of the default serial executor on
	 * newer platform versions.
	 */
	@SuppressLint("NewApi")
	@Override
	public void run() {
		super.run();
		while (isRunning) {

			DownloadTask task = mTaskQueue.poll();
			if (task != null) {
				mDownloadingTasks.add(task);
				task.getMusicDto().setCurrentState(Enum_CurrentState.PREPARE_DOWNLOAD_ON_DOWN_QUEUE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				else{
					task.execute(new Void[0]);
				}
				
				//set state
				broadcastAllTask();
			}

			// When both lists are empty the service is asked to stop with a STOP intent and the
			// loop exits.
			if (getTotalTaskCount() <= 0) {
				Intent serviceIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(mContext.getPackageName());
				serviceIntent.putExtra("type", DownloadConstants.Types.STOP);
				((Service) mContext).startService(serviceIntent);				
				break;				
			}

			// Half-second pause between rounds on top of any wait inside poll.
			SystemClock.sleep(500);
		}

	}

	/**
	 * Public entry for one item: each failed check (no SD card, card not writable, 1000 tasks
	 * reached) shows a toast and drops the item. Unlike addMultiTask it does not look for an
	 * existing task with the same ids. With isQueueingState true the item gets an ADD broadcast in
	 * WAITING_ON_WAIT_QUEUE state.
	 */
	public synchronized void addTask(MusicDTO musicItem, boolean isQueueingState) {

		if(( !StorageUtils.isSDCardPresent())){
			Toast.makeText(mContext, R.string.popup_download_service_no_sdcard, Toast.LENGTH_LONG).show();
			return;
		}		
		if(( !StorageUtils.isSdCardWrittenable()) ){ 
			Toast.makeText(mContext, R.string.popup_download_service_unable_to_read_sdcard, Toast.LENGTH_LONG).show();
			return;
		}
		
		if (getTotalTaskCount() >= MAX_TASK_COUNT) {
			Toast.makeText(mContext, R.string.popup_download_service_over_queue_size, Toast.LENGTH_LONG).show();
			return;
		}

		try {
			this.blockingProcessStatus = true;
			// newDownloadTask saves the item to the database before it is queued; if the
			// DownloadTask constructor throws MalformedURLException the item is not queued.
			addTask(newDownloadTask(musicItem), isQueueingState);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		finally{
			// The finally block clears the flag on every exit, including the early return from the
			// catch.
			this.blockingProcessStatus = false;
		}
		
	}
	
	/**
	 * Adds a batch; each entry is cast to MusicDTO and entries with both kid and mid blank are
	 * skipped. A storage or capacity failure stops the rest of the batch, while entries already
	 * added stay queued.
	 */
	public synchronized void addMultiTask(ArrayList<Parcelable> serviceTasks){
		
		try{
			if(serviceTasks == null || serviceTasks.size() == 0) return;
	
			this.blockingProcessStatus = true;
			
			for(Parcelable item : serviceTasks){
				
				MusicDTO musicItem = (MusicDTO)item;
				
				if(musicItem == null) continue;
				if(DownloadUtils.nullCheck(musicItem.getConnectionInfo_kid()).equals("")
						&& DownloadUtils.nullCheck(musicItem.getConnectionInfo_mid()).equals("")) continue;
				
				// An item already active or queued is not added twice; instead it is resumed
				// through continueTask.
				if(hasTask(musicItem.getConnectionInfo_kid(), musicItem.getConnectionInfo_mid(), musicItem.getDownloadType().getStatusCode())){

					final MusicDTO fDto = musicItem;
					// The helper thread sleeps 500 ms and then calls the synchronized
					// continueTask, so the resume runs only after this synchronized method has
					// returned.
					new Thread(new Runnable() {							
						@Override
						public void run() {							
							SystemClock.sleep(500);
							continueTask(fDto.getConnectionInfo_kid(), 
									fDto.getConnectionInfo_mid(), 
									fDto.getDownloadType());
						}
					}).start();	
					continue;
				}				
				
				if(( !StorageUtils.isSDCardPresent())){
					Toast.makeText(mContext, R.string.popup_download_service_no_sdcard, Toast.LENGTH_LONG).show();
					return;
				}
				if(( !StorageUtils.isSdCardWrittenable()) ){
					Toast.makeText(mContext, R.string.popup_download_service_unable_to_read_sdcard, Toast.LENGTH_LONG).show();
					return;
				}
				
				if (getTotalTaskCount() >= MAX_TASK_COUNT) {
					Toast.makeText(mContext, R.string.popup_download_service_over_queue_size, Toast.LENGTH_LONG).show();
					return;
				}
				
				// Added with the queueing flag on, so each new item gets its own ADD broadcast.
				addTask(newDownloadTask(musicItem), true);
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		finally{
			this.blockingProcessStatus = false;
		}
	}
	
	/**
	 * Same batch rules as the Parcelable version, but the items come from a string parsed by
	 * MusicDtoConverter into a MusicEntry. An empty input returns before the flag is raised; later
	 * early returns reach the finally block, which clears it.
	 */
	public synchronized void addMultiTask(String serviceObjectStr){
		
		try{
			if(DownloadUtils.nullCheck(serviceObjectStr).equals("")) return;
	
			this.blockingProcessStatus = true;
			ArrayList<MusicDTO> serviceTasks = null;			
			
			MusicDtoConverter converter = new MusicDtoConverter();				
			MusicEntry musicEntry = null;
			// The converter is run once to test for null and again to get the value it returns.
			if(converter.converter(serviceObjectStr) != null){
				musicEntry = (MusicEntry)converter.converter(serviceObjectStr);
			}
			if(musicEntry == null) return;
			serviceTasks = musicEntry.getMusicList();		
			if(serviceTasks == null) return;
			
			for(MusicDTO item : serviceTasks){
				if(item == null) continue;
				if(DownloadUtils.nullCheck(item.getConnectionInfo_kid()).equals("")
						&& DownloadUtils.nullCheck(item.getConnectionInfo_mid()).equals("")) continue;
				
				if(hasTask(item.getConnectionInfo_kid(), item.getConnectionInfo_mid(), item.getDownloadType().getStatusCode())){
					
					final MusicDTO fDto = item;
					new Thread(new Runnable() {							
						@Override
						public void run() {							
							SystemClock.sleep(500);
							continueTask(fDto.getConnectionInfo_kid(), 
									fDto.getConnectionInfo_mid(), 
									fDto.getDownloadType());
						}
					}).start();	
					continue;
				}				
				
				if(( !StorageUtils.isSDCardPresent())){
					Toast.makeText(mContext, R.string.popup_download_service_no_sdcard, Toast.LENGTH_LONG).show();
					return;
				}
				if(( !StorageUtils.isSdCardWrittenable()) ){
					Toast.makeText(mContext, R.string.popup_download_service_unable_to_read_sdcard, Toast.LENGTH_LONG).show();
					return;
				}
				
				if (getTotalTaskCount() >= MAX_TASK_COUNT) {
					Toast.makeText(mContext, R.string.popup_download_service_over_queue_size, Toast.LENGTH_LONG).show();
					return;
				}
				
				addTask(newDownloadTask(item), true);
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		finally{
			this.blockingProcessStatus = false;
		}
	}
	
	/**
	 * Appends to the tail of the queue, counts the task in mTotalCount and starts the thread if it
	 * has never been started.
	 */
	private synchronized void addTask(DownloadTask task, boolean isWaitState) {
		
		if (isWaitState) {
			// add queue
			broadcastAddTask(task.getMusicDto(), Enum_CurrentState.WAITING_ON_WAIT_QUEUE);
		}
		
		mTaskQueue.add(task);
		
		mTotalCount++;
		if(!isAlive()){
			if(!isRunning){
				isRunning = true;
				start();
			}
		}
	}
	
	/**
	 * Builds a ProcessDto with current counts, type ADD and the item, sets the item's state, and
	 * sends the dto's toString as the message text via valueChanged.
	 */
	private synchronized void broadcastAddTask(MusicDTO musicDto, Enum_CurrentState currentState) {

		ProcessDto processObj = new ProcessDto();
		processObj.setDownloadingCount(getDownloadingTaskCount());
		processObj.setWaitingCount(getQueueTaskCount());
		int type_addQueue = DownloadConstants.Types.ADD;
		
		processObj.setType(type_addQueue);

		if (musicDto != null) {
			processObj.setMusicDto(musicDto);
			musicDto.setCurrentState(currentState);
		}
		
		String addQueueJsonString = processObj.toString();
		broadcastClient(type_addQueue, addQueueJsonString, BROADCAST_TYPE_VALUECHANGE);
	}
	
	/**
	 * Public alias for broadcastAllTask.
	 */
	public synchronized void reBroadcastAddAllTask(){
		
		broadcastAllTask();
	}
	
	/**
	 * Numbers active tasks first, then queued tasks, from 0: 1 active and 2 queued get orderNum 0,
	 * 1 and 2. The numbered list goes to replaceAllDownloadTask so the stored order matches
	 * memory, then clients get refreshAllTask.
	 */
	public synchronized void broadcastAllTask() {
		
		this.blockingProcessStatus = true;
		
		ArrayList<MusicDTO> allQueueList = new ArrayList<MusicDTO>();
		
		int orderNum = 0;
			
		if(mDownloadingTasks != null) {
			
			for(int i = 0; i < mDownloadingTasks.size(); i++) {
				mDownloadingTasks.get(i).getMusicDto().setOrderNum(orderNum++);
				allQueueList.add(mDownloadingTasks.get(i).getMusicDto());
			}
		}
		
		if(mTaskQueue != null) {
			
			for(int i = 0; i < mTaskQueue.size(); i++) {
				
				if( mTaskQueue.get(i) != null){
					mTaskQueue.get(i).getMusicDto().setOrderNum(orderNum++);					
					allQueueList.add(mTaskQueue.get(i).getMusicDto());							
				}
			}
		}
		
		replaceAllDownloadTaskToDB(allQueueList);
		
		// The REFRESHALL branch of broadcastClient uses only the two counts, so the type and
		// message arguments here are placeholders.
		broadcastClient(-1	, "", BROADCAST_TYPE_REFRESHALL);
		
		this.blockingProcessStatus = false;
	}
	
	/**
	 * A task matches when its download type code equals the given one and either a non-blank mid
	 * or a non-blank kid equals the task's; blank ids never match. Active tasks are searched
	 * before queued ones and the first match returns true.
	 */
	public boolean hasTask(String kid, String mid, int downloadTypeCode) {

		boolean hasTask = false;

		// Downloading Check
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			if (task != null && task.getMusicDto() != null && task.getMusicDto().getDownloadType() != null) {

				if( task.getMusicDto().getDownloadType().getStatusCode() == downloadTypeCode){
					
					if ((mid != null && mid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid() != null && task
							.getMusicDto().getConnectionInfo_mid().equals(mid))
							|| (kid != null && kid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid() != null && task
									.getMusicDto().getConnectionInfo_kid().equals(kid))) {
						hasTask = true;
						return hasTask;
					}					
				}
			}
		}

		// Queue Check
		for (int i = 0; i < mTaskQueue.size(); i++) {
			DownloadTask task = mTaskQueue.get(i);
			if (task != null && task.getMusicDto() != null && task.getMusicDto().getDownloadType() != null) {
				
				if(task.getMusicDto().getDownloadType().getStatusCode() == downloadTypeCode){
					
					if ((mid != null && mid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid() != null && task
							.getMusicDto().getConnectionInfo_mid().equals(mid))
							|| (kid != null && kid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid() != null && task
									.getMusicDto().getConnectionInfo_kid().equals(kid))) {
						hasTask = true;
						return hasTask;
					}					
				}			
			}
		}
		
		return hasTask;
	}	
	
	/**
	 * Same matching rule as hasTask, limited to the waiting queue; callers use it before
	 * re-queuing a paused task.
	 */
	private boolean hasTaskWaitingQueue(String kid, String mid, int downloadTypeCode){
		
		boolean hasTask = false;
		
		// Queue Check
		for (int i = 0; i < mTaskQueue.size(); i++) {
			if(mTaskQueue.get(i) != null){
				DownloadTask task = mTaskQueue.get(i);
				if (task != null && task.getMusicDto() != null && task.getMusicDto().getDownloadType() != null) {
					
					if(task.getMusicDto().getDownloadType().getStatusCode() == downloadTypeCode){
						
						if ((mid != null && mid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid() != null && task
								.getMusicDto().getConnectionInfo_mid().equals(mid))
								|| (kid != null && kid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid() != null && task
										.getMusicDto().getConnectionInfo_kid().equals(kid))) {
							hasTask = true;
							return hasTask;
						}					
					}			
				}
			}
		}

		return hasTask;
	}	
	

	/**
	 * Sends the active and queued counts to each client; a RemoteException from one client is
	 * logged and the rest are still notified.
	 */
	@SuppressWarnings("deprecation")
	public void responseCurrentCount(){
		
		int N = this.callbacks.beginBroadcast();
		for (int index=0; index<N; index++) {
			try {
				callbacks.getBroadcastItem(index).currentCount(getDownloadingTaskCount(), getQueueTaskCount());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.callbacks.finishBroadcast();		
	}
	
	/**
	 * True when a queued item is PAUSED_ON_WAIT_QUEUE with one of five error sub-states: network
	 * disconnect, cannot connect, connection timeout, other error or unavailable mobile network.
	 * Items not paused, paused by the user, or paused with PAUSED_NONE, PAUSED_BLOCKED_MAX_DEVICE
	 * or PAUSED_NO_MORE_STORAGE never make it true.
	 */
	public boolean hasPausedTask(){
		
		boolean hasPausedTaskState = false;
		
		for(int i= 0;i < mTaskQueue.size();i++){
			DownloadTask task = mTaskQueue.get(i);
			if(task == null) continue;
			
			if(	task.getMusicDto().getCurrentState() != Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
					|| task.getMusicDto().getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
					&& task.getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_USER_ACTION ){
				
				continue;
			}
			else if(task.getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_DISCONNECT_NETWORK_SERVER
					|| task.getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_CANT_CONNECT_SERVER
					|| task.getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_CONNECTION_TIMEOUT
					|| task.getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_ETC_ERROR
					|| task.getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_UNAVAILABLE_NETWORK_MOBILE){
				hasPausedTaskState = true;
				break;
			}
		}
		return hasPausedTaskState;
	} 	
	
	/**
	 * Reordering is allowed only when nothing is active and every non-null queued item is
	 * PAUSED_ON_WAIT_QUEUE with PAUSED_USER_ACTION; an empty queue with nothing active also allows
	 * it. Clients get the verdict with both counts.
	 */
	public synchronized void broadcastOrderState(){

		boolean canOrderState = true;
		
		if(getDownloadingTaskCount() > 0){
			canOrderState = false;
		}
		
		if(canOrderState){
			for(int i= 0;i < mTaskQueue.size();i++){
				DownloadTask task = mTaskQueue.get(i);
				if(task == null) continue;
				
				MusicDTO item = task.getMusicDto();
				if( item.getCurrentState() != Enum_CurrentState.PAUSED_ON_WAIT_QUEUE 
						|| item.getCurrentStateSub() != Enum_CurrentState.PAUSED_USER_ACTION){					
					canOrderState = false;
					break;
				}
			}
		}
		
		int N = this.callbacks.beginBroadcast();
		for (int index=0; index<N; index++) {
			try {
				callbacks.getBroadcastItem(index).changeOrderOfListState(canOrderState, getDownloadingTaskCount(), getQueueTaskCount());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.callbacks.finishBroadcast();
	}	
	
	/**
	 * Indices are positions within the waiting queue only, not counting active tasks. Example: [A,
	 * B, C] moving 0 to 2 removes A giving [B, C], then inserts at 2 giving [B, C, A]; the new
	 * order is then stored and rebroadcast.
	 */
	public void changeOrderTask(int fromIndex, int toIndex){
		
		this.blockingProcessStatus = true;
		
		if(mTaskQueue != null && mTaskQueue.size() > 0 && mTaskQueue.size() - 1 >= fromIndex && mTaskQueue.size() - 1 >= toIndex){
			mTaskQueue.add(toIndex, mTaskQueue.remove(fromIndex));			
			broadcastAllTask();
		}
		this.blockingProcessStatus = false;
	}
	
	/**
	 * Positions run over active tasks first, then queued tasks: with 1 active task, position 2
	 * reads queue index 1. When the queue lookup yields null the expression falls to
	 * mDownloadingTasks.get(position).
	 */
	public DownloadTask getTask(int position) {
		return (mTaskQueue != null && position >= mDownloadingTasks.size()) 
				&& (mTaskQueue != null && mTaskQueue.get(position - mDownloadingTasks.size()) != null) 
				? mTaskQueue.get(position - mDownloadingTasks.size()) : mDownloadingTasks.get(position);
	}

	public int getQueueTaskCount() {
		return mTaskQueue.size();
	}

	public int getDownloadingTaskCount() {
		return mDownloadingTasks.size();
	}
	
	/**
	 * Total of queued plus active tasks; most stop, finish and capacity decisions test this value.
	 */
	public int getTotalTaskCount(){
		return getQueueTaskCount() + getDownloadingTaskCount();
	}
	
	/**
	 * Reads every saved item and re-adds it through the public addTask; newDownloadTask writes
	 * each back to the database as it is recreated.
	 */
	public void checkUncompleteTasks() {
		List<MusicDTO> downloadTaskList = getAllDownloadTaskFromDB();
		if(downloadTaskList.size() < 0 ) return;
		
		for(int i = 0; i < downloadTaskList.size(); i++) {
			addTask(downloadTaskList.get(i), false);
		}
	}

	/**
	 * When both lists are empty: sends the finish action, tells clients completeAllDownload,
	 * deletes cache temp files and stops the service. Otherwise it refreshes the waiting
	 * notification.
	 */
	synchronized protected void checkCompleteDownload() {
		
		if ( getTotalTaskCount() <= 0 ) {
			
			Intent i = new Intent("com.samsung.music.download.action.state.finish.downloading");
			mContext.sendBroadcast(i);
			
			blockingProcessStatus = true;
			
			int N = this.callbacks.beginBroadcast();
			for (int index=0; index<N; index++) {
				try {
					callbacks.getBroadcastItem(index).completeAllDownload();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			this.callbacks.finishBroadcast();
			
			cleanupTempFiles();
			
			blockingProcessStatus = false;
			
			((Service) mContext).stopSelf();
		}
		else{
			
			showNotifacitionOfWaitingState();
		}		
	}
	
	/**
	 * Shows the waiting notification only while nothing is downloading and at least one queued
	 * item is paused by the user. An empty queue removes notification NOTIFY_ID_WAITING_COUNT and
	 * broadcasts the finish action.
	 */
	private void showNotifacitionOfWaitingState(){
		
		if(getQueueTaskCount() > 0 && getDownloadingTaskCount() <= 0){
			
			boolean existWaitingTask = false;
			if(mTaskQueue != null){
				for(int i=0;i<mTaskQueue.size();i++){
					if(mTaskQueue.get(i) != null
							&& mTaskQueue.get(i).getMusicDto() != null){
						if(mTaskQueue.get(i).getMusicDto().getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
								&& mTaskQueue.get(i).getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_USER_ACTION){
							
							existWaitingTask = true;
							break;
						}
					}
				}
			}
			
			if(existWaitingTask){
				
				int completeCount = this.mTotalCount- getTotalTaskCount();
				
				// notification
				String message = "";
				int processProgress_persent = 0;
				if( mTaskQueue != null			
						&& mTaskQueue.get(0) != null
						&& mTaskQueue.get(0).getMusicDto() != null){
					String artistName = mTaskQueue.get(0).getMusicDto().getArtist().replace(" & ", ",");
					String titleName = mTaskQueue.get(0).getMusicDto().getTitle();
					// Progress comes from the percentage stored on the head item, since nothing is
					// downloading; the notification reuses id NOTIFY_ID_DOWNLOADING.
					processProgress_persent = mTaskQueue.get(0).getMusicDto().getProcessProgress();
					
					if(artistName.trim().length() > 0 && titleName.trim().length() > 0){
						message = artistName + "-" + titleName;
					}				
				}
				
				NotificationHelper.showNotification_General(
						mContext, 
						message,
						String.format(mContext.getString(R.string.notification_download_contents_waiting_percent), processProgress_persent), 
						NotificationHelper.NOTIFY_ID_DOWNLOADING);
			}
		}
		
		// Runs after the block above in every call, so an empty queue always clears the
		// waiting-count notification and sends the finish action.
		if(getQueueTaskCount() == 0){
			NotificationHelper.destroyDownloadNotification(mContext,NotificationHelper.NOTIFY_ID_WAITING_COUNT);
			Intent i = new Intent("com.samsung.music.download.action.state.finish.downloading");
			mContext.sendBroadcast(i);			
		}		
	}
	
    /**
     * Pauses the first matching item as a user action. In the active list a mid match alone is
     * accepted, while a kid match also needs an equal download type; there a match is cancelled,
     * stored, removed and re-queued at the head so it keeps first place. In the queue either id
     * match needs an equal type, and a match only has its state changed in place. Either path
     * broadcasts CHANGE_STATE, refreshes the notifications and returns.
     */
    public synchronized void pauseTask(String kid, String mid, Enum_DownloadType downloadType) {
    	
    	blockingProcessStatus = true;

    	// Downloading Task
    	for (int i = mDownloadingTasks.size()-1; i >= 0; i--) {
    		DownloadTask task = mDownloadingTasks.get(i);
    		if(task == null  || task.getMusicDto() == null) continue;
    		
			if ((mid != null && mid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid() != null 
					&& task.getMusicDto().getConnectionInfo_mid().equals(mid))
					|| (kid != null && kid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid() != null
					&& task.getMusicDto().getConnectionInfo_kid().equals(kid) 
					&& task.getMusicDto().getDownloadType().getStatusCode() == downloadType.getStatusCode()) ) {					

				task.onCancelled();			
				
				MusicDTO downloadingItem = task.getMusicDto();
				downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
				downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_USER_ACTION);
				
				addDownloadTaskToDB(downloadingItem);				
				
				try {
					mDownloadingTasks.remove(i);
					
					// re-queue only if not already waiting
					if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
						task = newDownloadTask(downloadingItem);
						mTaskQueue.add( 0 , task);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					
				}
				
				sendBroadcastForStateChanged(task);
				showDownloadingNotify();
				
				// The flag is cleared before showNotifacitionOfWaitingState, which reads the
				// lists.
				blockingProcessStatus = false;
				showNotifacitionOfWaitingState();
				return;
			}
		}

		// Queue Task
		for (int i = mTaskQueue.size()-1; i >= 0; i--) {

			DownloadTask task = mTaskQueue.get(i);
			if (task != null && ((mid != null && mid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid() != null 
					&& task.getMusicDto().getConnectionInfo_mid().equals(mid)) 
					|| (kid != null && kid.trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid() != null 
					&&
					task.getMusicDto().getConnectionInfo_kid().equals(kid)))
					&& task.getMusicDto().getDownloadType().getStatusCode() == downloadType.getStatusCode()) {
				
				MusicDTO downloadingItem = task.getMusicDto();
				downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
				downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_USER_ACTION);
				addDownloadTaskToDB(downloadingItem);

				sendBroadcastForStateChanged(task);
				showDownloadingNotify();				
				
				blockingProcessStatus = false;
				showNotifacitionOfWaitingState();
				return;
			}
		}
		
		blockingProcessStatus = false;
	}
    
	/**
	 * Sends one CHANGE_STATE message with the current counts and the task's item; a null task
	 * sends nothing.
	 */
	private synchronized void sendBroadcastForStateChanged(DownloadTask task){

		if(task == null) return;

		ProcessDto processObj = new ProcessDto();
		processObj.setDownloadingCount(getDownloadingTaskCount());
		processObj.setWaitingCount(getQueueTaskCount());
		int type_pause = DownloadConstants.Types.CHANGE_STATE;
		
		processObj.setType(type_pause);
		
		processObj.setMusicDto(task.getMusicDto());
		String taskInfoJsonString = processObj.toString();
		broadcastClient(type_pause, taskInfoJsonString, BROADCAST_TYPE_VALUECHANGE);
	}

	/**
	 * Pauses every queued and downloading task as a user action.
	 */
	public synchronized void pauseAllTask( boolean isPaused) {
		
		blockingProcessStatus = true;		

		// Waits 100 ms after raising the flag before changing the lists.
		SystemClock.sleep(100);
		
		if(mTaskQueue != null){
			for (int i = 0; i < mTaskQueue.size(); i++) {
				if(mTaskQueue.get(i) != null
						&& mTaskQueue.get(i).getMusicDto() != null){
					
					mTaskQueue.get(i).getMusicDto().setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
					mTaskQueue.get(i).getMusicDto().setCurrentStateSub(Enum_CurrentState.PAUSED_USER_ACTION);
					addDownloadTaskToDB(mTaskQueue.get(i).getMusicDto());
				}
			}
		}
		
		// Same cancel-and-requeue walk as pauseAllTaskFromServiceClose, but the sub-state is
		// PAUSED_USER_ACTION, which only continueTaskAll and continueTask resume.
		for (int i = mDownloadingTasks.size()-1; i >= 0; i--) {
			//waitingQueue
			DownloadTask task = mDownloadingTasks.get(i);
			if(task != null){
				task.onCancelled();
				
				MusicDTO downloadingItem = task.getMusicDto();
				try {
					mDownloadingTasks.remove(i);
					
					downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
					downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_USER_ACTION);
					
					addDownloadTaskToDB(downloadingItem);
					
					if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
						task = newDownloadTask(downloadingItem);
						mTaskQueue.add( 0 , task);
					}
					showDownloadingNotify();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Once the active tasks are back in the queue, any remaining item puts the head item's
		// stored percentage in the waiting notification and sends the pause action.
		if(getTotalTaskCount() > 0){
			
			int completeCount = this.mTotalCount-getTotalTaskCount();
			
			String message = "";
			int processProgress_persent = 0;
			
			if( mTaskQueue != null			
					&& mTaskQueue.get(0) != null
					&& mTaskQueue.get(0).getMusicDto() != null){
				
				String artistName = mTaskQueue.get(0).getMusicDto().getArtist().replace(" & ", ",");
				String titleName = mTaskQueue.get(0).getMusicDto().getTitle();
				processProgress_persent = mTaskQueue.get(0).getMusicDto().getProcessProgress();
				
				if(artistName.trim().length() > 0 && titleName.trim().length() > 0){
					message = artistName + "-" + titleName;
				}				
			}
			NotificationHelper.showNotification_General(
					mContext, 
					message,
					String.format(mContext.getString(R.string.notification_download_contents_waiting_percent), processProgress_persent), 
					NotificationHelper.NOTIFY_ID_DOWNLOADING);
			
			Intent i = new Intent("com.samsung.music.download.action.state.pause.downloading");
			mContext.sendBroadcast(i);			
		}
	}
	
	/**
	 * Queued items already paused by the user keep PAUSED_USER_ACTION; every other queued item and
	 * every active task becomes PAUSED_UNAVAILABLE_NETWORK_MOBILE and is counted. Example: a
	 * user-paused and a waiting queued item plus one active task give a count of 2.
	 */
	public synchronized void pauseAllTask_NetworkIssue() {
		
		blockingProcessStatus = true;
		
		int completeCount_network = 0;
		if(mTaskQueue != null){
			for (int i = 0; i < mTaskQueue.size(); i++) {
				if(mTaskQueue.get(i) != null
						&& mTaskQueue.get(i).getMusicDto() != null){
					
					if(mTaskQueue.get(i).getMusicDto().getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
								&& mTaskQueue.get(i).getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_USER_ACTION){						
						mTaskQueue.get(i).getMusicDto().setCurrentStateSub(Enum_CurrentState.PAUSED_USER_ACTION);
					}
					else{
						mTaskQueue.get(i).getMusicDto().setCurrentStateSub(Enum_CurrentState.PAUSED_UNAVAILABLE_NETWORK_MOBILE);
						completeCount_network ++;
					}
					mTaskQueue.get(i).getMusicDto().setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
					showDownloadingNotify();
					addDownloadTaskToDB(mTaskQueue.get(i).getMusicDto());
				}
			}
		}
		
		for (int i = mDownloadingTasks.size()-1; i >= 0; i--) {
			//waitingQueue
			DownloadTask task = mDownloadingTasks.get(i);
			if(task != null){
				task.onCancelled();
				
				
				MusicDTO downloadingItem = task.getMusicDto();
				try {
					mDownloadingTasks.remove(i);
					
					downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
					downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_UNAVAILABLE_NETWORK_MOBILE);
					completeCount_network ++;
					
					showDownloadingNotify();
					
					// The item is saved and re-queued at the head only when the queue holds no
					// entry with its ids and type; otherwise only its in-memory state changes.
					if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
						addDownloadTaskToDB(downloadingItem);
						
						if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
							task = newDownloadTask(downloadingItem);
							mTaskQueue.add( 0 , task);	
						}						
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		int completeCount = this.mTotalCount-getTotalTaskCount();
		
		// The waiting notification and pause action appear only when at least one item was paused
		// by this call.
		if(completeCount_network > 0){			
			String message = "";
			long processProgress_persent_long = 0;
			
			if( mTaskQueue != null			
					&& mTaskQueue.get(0) != null
					&& mTaskQueue.get(0).getMusicDto() != null){
				String artistName = mTaskQueue.get(0).getMusicDto().getArtist().replace(" & ", ",");
				String titleName = mTaskQueue.get(0).getMusicDto().getTitle();
				processProgress_persent_long = mTaskQueue.get(0).getMusicDto().getProcessProgress();
				
				if(artistName.trim().length() > 0 && titleName.trim().length() > 0){
					message = artistName + "-" + titleName;
				}				
			}
			NotificationHelper.showNotification_General(
					mContext, 
					message,
					String.format(mContext.getString(R.string.notification_download_contents_waiting_percent), processProgress_persent_long), 
					NotificationHelper.NOTIFY_ID_DOWNLOADING);
			
			Intent i = new Intent("com.samsung.music.download.action.state.pause.downloading");
			mContext.sendBroadcast(i);			
		}
		
		blockingProcessStatus = false;
	}	

	/**
	 * Removes every queued task and cleans up its temp files and row, then cancels each active
	 * task marked destroyed and cleans it up the same way, without per-item messages. Clients then
	 * get one refresh of the empty list and the service stops.
	 */
	public synchronized void deleteAllTask() {

		blockingProcessStatus = true;
		
		// queue delete
		for (int i = mTaskQueue.size()-1; i >= 0; i--) {
			DownloadTask task = mTaskQueue.get(i);
			mTaskQueue.remove(task);
			completeTaskForDeleteWithoutBroadcast(task);			
		}
		
		for (int i = mDownloadingTasks.size()-1; i >= 0; i--) {
			DownloadTask task = mDownloadingTasks.get(i);			
			
			showDownloadingNotify();
			
			// Marking the task destroyed makes updateProcess send no further progress for it.
			task.setDestoried(true);			
			task.onCancelled();			
			completeTaskForDeleteWithoutBroadcast(task);
		}
		
		showDownloadingNotify();
		
		NotificationHelper.destroyDownloadNotification(mContext,NotificationHelper.NOTIFY_ID_WAITING_COUNT);
		Intent i = new Intent("com.samsung.music.download.action.state.finish.downloading");
		mContext.sendBroadcast(i);			
		
		broadcastAllTask();
		
		blockingProcessStatus = false;
		
		((Service) mContext).stopSelf();
	}
	
	/**
	 * Cancels active tasks and deletes them with a DELETE message each; queued tasks are left
	 * alone. poll hands out a task only while the active list is empty, so usually at most one is
	 * present.
	 */
	public synchronized void deleteDownloadingTask_Notification(){
		
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			task.onCancelled();
			completeTaskForDelete(task);
		}		
	}
	
	/**
	 * Deletes by a non-blank mid or kid together with an equal download type. In the active list
	 * only the first match is cancelled and deleted; in the queue each match is removed and
	 * deleted, each with its own DELETE message.
	 */
	public synchronized void deleteTask(String kid, String mid, Enum_DownloadType downloadType) {
		
		blockingProcessStatus = true;

		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			DownloadTask task = mDownloadingTasks.get(i);
			
			if (task != null && ((Utils.nullCheck(mid).trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid().equals(mid)) || (Utils.nullCheck(kid).trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid().equals(kid)))
					&& task.getMusicDto().getDownloadType().getStatusCode() == downloadType.getStatusCode() ) {

				task.onCancelled();
				task.setDestoried(true);
				completeTaskForDelete(task);
				break;
			}
		}

		for (int i = 0; i < mTaskQueue.size(); i++) {

			DownloadTask task = mTaskQueue.get(i);
			if (task != null && ((Utils.nullCheck(mid).trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid().equals(mid)) || (Utils.nullCheck(kid).trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid().equals(kid)))
					&& task.getMusicDto().getDownloadType().getStatusCode() == downloadType.getStatusCode() ) {
				
				mTaskQueue.remove(task);				
				task.setDestoried(true);
				completeTaskForDelete(task);
			}
		}
		
		showNotifacitionOfWaitingState();
		
		blockingProcessStatus = false;		
	}

	// 다운로드 진행중 or 대기 중에 전부 삭제 할 때
	// tasks list 에서 삭제 후 브로드 캐스팅 필요...여러번..
	synchronized public void completeTaskForDeleteWithoutBroadcast(DownloadTask task) {		
		
		// Does nothing for a null task or a task without an item.
		if(task == null || task.getMusicDto() == null) return;
		
		if (mDownloadingTasks.contains(task)) {
			mDownloadingTasks.remove(task);
		}
		
		// Temp files are named by the item's kid under StorageUtils.FILE_ROOT: kid "k1" gives
		// FILE_ROOT + "k1.sbb", plus the .id3v1 and .id3v2 tag files.
		File delfile = new File(StorageUtils.FILE_ROOT +task.getMusicDto().getConnectionInfo_kid() + ".sbb");
		if (!task.isCancelled()) {
			task.cancel(true);
		}
		
		if (delfile.exists())
			delfile.delete();
		
		File d_file_id3v1 = new File(StorageUtils.FILE_ROOT +task.getMusicDto().getConnectionInfo_kid() + ".id3v1");
		File d_file_id3v2 = new File(StorageUtils.FILE_ROOT +task.getMusicDto().getConnectionInfo_kid() + ".id3v2");
		
		if (d_file_id3v1.exists())
			d_file_id3v1.delete();
		if (d_file_id3v2.exists())
			d_file_id3v2.delete();
				
		// The row goes too, but no client message is sent and mTotalCount is left as is;
		// deleteAllTask reports once through broadcastAllTask.
		deleteDownloadTaskFromDB(task.getMusicDto().getConnectionInfo_kid(), task.getMusicDto().getConnectionInfo_mid(), task.getMusicDto().getDownloadType());
	}

	// 다운로드 진행중 취소 할 때
	// tasks list 에서 삭제 후 브로드 캐스팅 필요..
	synchronized public void completeTaskForDelete(DownloadTask task) {
		
		if (mDownloadingTasks.contains(task)) {
			mDownloadingTasks.remove(task);
		}
		
		File delfile = new File(StorageUtils.FILE_ROOT + task.getMusicDto().getConnectionInfo_kid() + ".sbb");
		if (!task.isCancelled()) {
			task.cancel(true);
		}
		if (delfile.exists())
			delfile.delete();
		
		File d_file_id3v1 = new File(StorageUtils.FILE_ROOT + task.getMusicDto().getConnectionInfo_kid() + ".id3v1");
		File d_file_id3v2 = new File(StorageUtils.FILE_ROOT + task.getMusicDto().getConnectionInfo_kid() + ".id3v2");
		
		if (d_file_id3v1.exists())
			d_file_id3v1.delete();
		if (d_file_id3v2.exists())
			d_file_id3v2.delete();
				
		deleteDownloadTaskFromDB(task.getMusicDto().getConnectionInfo_kid(), task.getMusicDto().getConnectionInfo_mid(), task.getMusicDto().getDownloadType());

		// Counts are read after the task left the active list; callers remove queued tasks from
		// the queue before calling, so the message counts exclude it.
		ProcessDto processObj = new ProcessDto();
		processObj.setDownloadingCount(getDownloadingTaskCount());
		processObj.setWaitingCount(getQueueTaskCount());
		int type_deleteQueue = DownloadConstants.Types.DELETE;
		processObj.setType(type_deleteQueue);

		processObj.setMusicDto(task.getMusicDto());
		String deleteQueueJsonString = processObj.toString();

		// Lowering mTotalCount keeps a deleted item from counting as completed: with mTotalCount 3
		// and the total going from 3 to 2, it drops to 2 and completeCount stays 0.
		if(mTotalCount > 0 ) mTotalCount--;
		showDownloadingNotify();
		
		broadcastClient(type_deleteQueue, deleteQueueJsonString, BROADCAST_TYPE_VALUECHANGE);
	}

	/**
	 * Resumes the last matching queued item (search runs from the tail): state
	 * WAITING_ON_WAIT_QUEUE and retry count 0, so checkNextTask can pick it again. The sub-state
	 * is left as it was; the item is saved and a CHANGE_STATE message goes out before and after
	 * the save.
	 */
	public synchronized void continueTask(String kid, String mid, Enum_DownloadType downloadType) {
		
		blockingProcessStatus = true;
		
		for (int i = mTaskQueue.size()-1; i >= 0; i--) {
			DownloadTask task = mTaskQueue.get(i);
			
			if(task == null ) continue;
			
			if ( ((Utils.nullCheck(mid).trim().length() > 0 && task.getMusicDto().getConnectionInfo_mid().equals(mid)) 
					|| (Utils.nullCheck(kid).trim().length() > 0 && task.getMusicDto().getConnectionInfo_kid().equals(kid))) 
					&& task.getMusicDto().getDownloadType().getStatusCode() == downloadType.getStatusCode() ) {
				
				MusicDTO downloadingItem = task.getMusicDto();
				downloadingItem.setCurrentState(Enum_CurrentState.WAITING_ON_WAIT_QUEUE);
				downloadingItem.setReTryCnt(0);

				// reset current state
				sendBroadcastForStateChanged(task);
				
				addDownloadTaskToDB(downloadingItem);
				
				sendBroadcastForStateChanged(task);
				
				break;
			}
		}
		
		blockingProcessStatus = false;
	}	
	
	/**
	 * Resumes every queued item paused for a reason other than user action: WAITING state,
	 * PAUSED_NONE, retry count 0, saved. If any item was resumed, the connect/disconnect
	 * notification is removed; the first resumed item that duplicationCheckFile reports as already
	 * on the device gets a completion notification and is deleted instead of downloaded.
	 */
	public void continueTaskAll_NetworkIssue(){
		
		blockingProcessStatus = true;
		
		int count = 0;
		int isExistLocalMusicIdx = -1;
		
		if(mTaskQueue != null){
			for (int i = 0; i < mTaskQueue.size(); i++) {
				if(mTaskQueue.get(i) != null){
					DownloadTask task = mTaskQueue.get(i);
					MusicDTO item = task.getMusicDto();
	
					if(item.getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
							&& item.getCurrentStateSub() != Enum_CurrentState.PAUSED_USER_ACTION){
												
						item.setCurrentState(Enum_CurrentState.WAITING_ON_WAIT_QUEUE);
						item.setCurrentStateSub(Enum_CurrentState.PAUSED_NONE);
						item.setReTryCnt(0);
						addDownloadTaskToDB(mTaskQueue.get(i).getMusicDto());
						count ++;
						
						// 동일 음원이 있는지 체크
						if(isExistLocalMusicIdx == -1){
							// MP3 items are checked as USER_PASS_MP3 and UHQ items as UHQ; other
							// download types are never checked.
							if( item.getDownloadType().getStatusCode() == Enum_DownloadType.MP3.getStatusCode()){
								
								if(HandleDownloadedMusic.duplicationCheckFile(mContext, item.getTitle(), item.getAlbum(), item.getArtist(), Enum_DownloadSongType.USER_PASS_MP3.getStatusCode())){
									isExistLocalMusicIdx = i;
								}
							}
							else if( item.getDownloadType().getStatusCode() == Enum_DownloadType.UHQ.getStatusCode()){
								
								if(HandleDownloadedMusic.duplicationCheckFile(mContext, item.getTitle(), item.getAlbum(), item.getArtist(), Enum_DownloadSongType.UHQ.getStatusCode())){
									isExistLocalMusicIdx = i;
								}							
							}
						}
					}
				}
			}
		}		
		if(count > 0){
			
			NotificationHelper.destroyDownloadNotification(mContext,NotificationHelper.NOTIFICATION_ID_CONNECT_DISCONNECT);
			
			if(isExistLocalMusicIdx > -1){
				// UHQ items get a "[UHQ]" prefix in the notification title, as in finishDownload.
				String compName = (mTaskQueue.get(isExistLocalMusicIdx).getMusicDto().getDownloadType().getStatusCode() == Enum_DownloadType.UHQ.getStatusCode() ? "[UHQ]":"");				
				NotificationHelper.showDownloadNotification_Complete(
						mContext, 
						compName + mTaskQueue.get(isExistLocalMusicIdx).getMusicDto().getArtist()+ "-" + mTaskQueue.get(isExistLocalMusicIdx).getMusicDto().getTitle(), 
						mContext.getString(R.string.notification_download_contents_download_completed),
						mTaskQueue.get(isExistLocalMusicIdx).getMusicDto().getJacketM());
				
				deleteTask(mTaskQueue.get(isExistLocalMusicIdx).getMusicDto().getConnectionInfo_kid(),
						mTaskQueue.get(isExistLocalMusicIdx).getMusicDto().getConnectionInfo_mid(),
						mTaskQueue.get(isExistLocalMusicIdx).getMusicDto().getDownloadType());
			}
			
		}		
		blockingProcessStatus = false;
	}
	
	/**
	 * Resumes only user-paused queued items; items paused by errors stay paused. No client message
	 * is sent here.
	 */
	public synchronized void continueTaskAll() {
		
		blockingProcessStatus = true;
				
		if(mTaskQueue != null){
			for (int i = 0; i < mTaskQueue.size(); i++) {
				if(mTaskQueue.get(i) != null){
					DownloadTask task = mTaskQueue.get(i);
					MusicDTO item = task.getMusicDto();
	
					if(item.getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
							&& item.getCurrentStateSub() == Enum_CurrentState.PAUSED_USER_ACTION){
						
						item.setCurrentState(Enum_CurrentState.WAITING_ON_WAIT_QUEUE);
						item.setCurrentStateSub(Enum_CurrentState.PAUSED_NONE);
						item.setReTryCnt(0);
						addDownloadTaskToDB(mTaskQueue.get(i).getMusicDto());
					}
				}
			}
		}
								
		blockingProcessStatus = false;
	}
	
	/**
	 * Automatic retry: queued items paused with one of six sub-states (four error sub-states,
	 * PAUSED_NONE or unavailable mobile network) and fewer than 3 retries are counted up and set
	 * back to waiting. Example: reTryCnt 2 becomes 3 and resumes, the next call leaves it paused.
	 * User-paused, device-limit and no-storage items are never resumed here.
	 */
	public synchronized void continueTaskPausedStateFromPingSender(){
		
		blockingProcessStatus = true;
		
		SystemClock.sleep(100);
		
		for (int i = 0; i < mTaskQueue.size(); i++) {
			
			DownloadTask task = mTaskQueue.get(i);
			
			if(task == null ) continue;
			
			MusicDTO item = task.getMusicDto();
			
			if( (item.getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
					&& (item.getCurrentStateSub() == Enum_CurrentState.PAUSED_DISCONNECT_NETWORK_SERVER
							|| item.getCurrentStateSub() == Enum_CurrentState.PAUSED_CANT_CONNECT_SERVER
							|| item.getCurrentStateSub() == Enum_CurrentState.PAUSED_CONNECTION_TIMEOUT
							|| item.getCurrentStateSub() == Enum_CurrentState.PAUSED_ETC_ERROR
							|| item.getCurrentStateSub() == Enum_CurrentState.PAUSED_NONE
							|| item.getCurrentStateSub() == Enum_CurrentState.PAUSED_UNAVAILABLE_NETWORK_MOBILE) )
					&& item.getReTryCnt() < MAX_RETRY_COUNT){
				
				item.setReTryCnt(item.getReTryCnt()+1);
				item.setCurrentState(Enum_CurrentState.WAITING_ON_WAIT_QUEUE);
				item.setCurrentStateSub(Enum_CurrentState.PAUSED_NONE);
				// Only the two state columns are written for this item, keyed by kid, mid and
				// download type.
				updateDownloadStateTaskToDB(item.getConnectionInfo_kid(), item.getConnectionInfo_mid(), item.getCurrentState().getStatusCode(), item.getCurrentStateSub().getStatusCode(), item.getDownloadType());
				
				// Sleeps 100 ms per resumed item while holding this object's lock.
				SystemClock.sleep(100);				
			}
		}
						
		blockingProcessStatus = false;		
	}
	
	/**
	 * Check Network State And All Task Stop
	 */
	public synchronized void checkNetworkStateWithPauseAll(){
		
		blockingProcessStatus = true;
		
		// With any network available, the method only raises and clears the flag.
		if(!NetworkUtils.isNetworkAvailableTotal(mContext)){
			
			int completeCount_network = 0;
			
			if(mTaskQueue != null){
				for (int i = 0; i < mTaskQueue.size(); i++) {
					if(mTaskQueue.get(i).getMusicDto() != null){
						
						// Same split as pauseAllTask_NetworkIssue, but non-user items get
						// PAUSED_DISCONNECT_NETWORK_SERVER.
						if(mTaskQueue.get(i).getMusicDto().getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE
								&& mTaskQueue.get(i).getMusicDto().getCurrentStateSub() == Enum_CurrentState.PAUSED_USER_ACTION){
							
							mTaskQueue.get(i).getMusicDto().setCurrentStateSub(Enum_CurrentState.PAUSED_USER_ACTION);
						}
						else{
							mTaskQueue.get(i).getMusicDto().setCurrentStateSub(Enum_CurrentState.PAUSED_DISCONNECT_NETWORK_SERVER);
							completeCount_network ++;
						}
						mTaskQueue.get(i).getMusicDto().setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						showDownloadingNotify();
						addDownloadTaskToDB(mTaskQueue.get(i).getMusicDto());
					}
				}
			}
			for (int i = mDownloadingTasks.size()-1; i >= 0; i--) {
				
				//waitingQueue
				DownloadTask task = mDownloadingTasks.get(i);
				if(task != null){
					task.onCancelled();
					
					MusicDTO downloadingItem = task.getMusicDto();
					try {
						mDownloadingTasks.remove(i);
						
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_DISCONNECT_NETWORK_SERVER);
						completeCount_network ++;
						
						showDownloadingNotify();
						
						if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
							addDownloadTaskToDB(downloadingItem);
							
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add( 0 , task);	
							}						
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			if(completeCount_network > 0){
				
				String message = "";
				long processProgress_persent = 0;
				
				if( mTaskQueue != null			
						&& mTaskQueue.get(0) != null
						&& mTaskQueue.get(0).getMusicDto() != null){
					String artistName = mTaskQueue.get(0).getMusicDto().getArtist().replace(" & ", ",");
					String titleName = mTaskQueue.get(0).getMusicDto().getTitle();
					processProgress_persent = mTaskQueue.get(0).getMusicDto().getProcessProgress();
					
					if(artistName.trim().length() > 0 && titleName.trim().length() > 0){
						message = artistName + "-" + titleName;
					}				
				}
				NotificationHelper.showNotification_General(
						mContext, 
						message,
						String.format(mContext.getString(R.string.notification_download_contents_waiting_percent), processProgress_persent), 
						NotificationHelper.NOTIFY_ID_DOWNLOADING);
				
				Intent i = new Intent("com.samsung.music.download.action.state.pause.downloading");
				mContext.sendBroadcast(i);			
			}
			
			// Afterwards the full list, the reorder verdict and a cleared pause-all flag are
			// published, so a pending pause-all request no longer fires.
			broadcastAllTask();
			broadcastOrderState();
			setPauseAllState(false);
			
			blockingProcessStatus = false;
		}
		blockingProcessStatus = false;
	}
	
	/**
	 * Acts only on a task in the active list: deletes its row, removes it, sends COMPLETE with
	 * counts taken after removal, and stops the service when both lists are empty.
	 */
	public synchronized void completeTask(DownloadTask task) {

		if (mDownloadingTasks.contains(task)) {
			deleteDownloadTaskFromDB(task.getMusicDto().getConnectionInfo_kid(), task.getMusicDto().getConnectionInfo_mid(), task.getMusicDto().getDownloadType());
			mDownloadingTasks.remove(task);

			ProcessDto processObj = new ProcessDto();
			processObj.setDownloadingCount(getDownloadingTaskCount());
			processObj.setWaitingCount(getQueueTaskCount());
			int type_completeQueue = DownloadConstants.Types.COMPLETE;
			processObj.setType(type_completeQueue);

			processObj.setMusicDto(task.getMusicDto());			
			// The item is marked FINISHED_DOWNLOAD before the message is serialised by toString.
			task.getMusicDto().setCurrentState(Enum_CurrentState.FINISHED_DOWNLOAD);
			
			String completeQueueJsonString = processObj.toString();
			
			showDownloadingNotify();
			broadcastClient(type_completeQueue, completeQueueJsonString, BROADCAST_TYPE_VALUECHANGE);

			if (getTotalTaskCount() <= 0) {
				((Service) mContext).stopSelf();
			}
		}
	}
	
	/**
	 * Each database helper opens its own DownloadDBAdapter and closes it within the call, so no
	 * connection lives between calls.
	 */
	private synchronized boolean replaceAllDownloadTaskToDB(ArrayList<MusicDTO> downloadingItems){
		
		DownloadDBAdapter db = new DownloadDBAdapter(mContext);
		db.open();
		boolean product = db.replaceAllDownloadTask(downloadingItems);
		db.close();
		return product;
	}
	
	private synchronized ArrayList<MusicDTO> getAllDownloadTaskFromDB(){
		
		DownloadDBAdapter db = new DownloadDBAdapter(mContext);
		db.open();
		ArrayList<MusicDTO> downloadTaskList = db.getDownloadAllItem();
		db.close();
		return downloadTaskList;
	}

	/** 뮤직 다운로드 DB에서 데이터 삽입 */
	private synchronized boolean addDownloadTaskToDB(MusicDTO downloadTask) {
		boolean product = false;
		if (downloadTask == null) {
			return product;
		}
		
		DownloadDBAdapter db = new DownloadDBAdapter(mContext);
		db.open();
		db.addDownloadTask(downloadTask);
		db.close();
		
		product = true;
		
		return product;
		
	}
		
	/**
	 * Rewrites every column of the item; used once the music info has been downloaded.
	 */
	private synchronized boolean updateDownloadTaskToDB(MusicDTO downloadTask) {
		
		boolean result;
		
		if (downloadTask == null) {
			result = false;
		} 
		else {
			DownloadDBAdapter dbAdapter = new DownloadDBAdapter(mContext);
			dbAdapter.open();		
			dbAdapter.updateDownloadAllColumnTask(downloadTask);		
			dbAdapter.close();			
			result = true;
		}	

		return result;		
	}		
	
	/**
	 * Writes only the two state codes; when both kid and mid are blank nothing is written and it
	 * returns false.
	 */
	private synchronized boolean updateDownloadStateTaskToDB(String kid, String mid, int currentState, int currentStateSub, Enum_DownloadType downTypeCode){
		
		boolean result;
		if (DownloadUtils.nullCheck(kid).equals("") && DownloadUtils.nullCheck(mid).equals("")) {
			result = false;
		} else {
			DownloadDBAdapter db = new DownloadDBAdapter(mContext);
			db.open();
			db.updateDownloadStatusTask(kid, mid, currentState, currentStateSub, downTypeCode.getStatusCode());
			db.close();
			result = true;
		}
		return result;		
	}
	
	/**
	 * Same blank-id rule as the state update: with both ids blank no row is touched and it returns
	 * false.
	 */
	private synchronized boolean deleteDownloadTaskFromDB(String kid, String mid, Enum_DownloadType downloadType) {
		boolean result;
		if (DownloadUtils.nullCheck(kid).equals("") && DownloadUtils.nullCheck(mid).equals("")) {
			result = false;
		} else {
			DownloadDBAdapter db = new DownloadDBAdapter(mContext);
			db.open();
			db.removeDownloadTask(kid, mid, downloadType);
			db.close();
			result = true;
		}
		return result;
	}	
	
	/**
	 * Each client call is wrapped on its own, so a RemoteException from one client does not stop
	 * the others; a broadcastType other than the two constants sends nothing.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void broadcastClient(int stateType, String processJsonData, int broadcastType) {
		
		if(broadcastType == BROADCAST_TYPE_VALUECHANGE){
			int N = this.callbacks.beginBroadcast();
			for (int index=0; index<N; index++) {
				try {
					callbacks.getBroadcastItem(index).valueChanged(stateType, processJsonData);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			this.callbacks.finishBroadcast();
		}
		else if(broadcastType == BROADCAST_TYPE_REFRESHALL){
			int N = this.callbacks.beginBroadcast();
			for (int index=0; index<N; index++) {
				try {
					callbacks.getBroadcastItem(index).refreshAllTask(getDownloadingTaskCount(), getQueueTaskCount());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			this.callbacks.finishBroadcast();			
		}
	}

	/**
	 * Builds a listener that holds its own throttle time, so each task throttles on its own, then
	 * saves the item and creates the DownloadTask under StorageUtils.FILE_ROOT. Each re-queue goes
	 * through here, so the item is saved each time.
	 */
	private DownloadTask newDownloadTask(MusicDTO musicItem) throws MalformedURLException {
		
		DownloadTaskListener listener = new DownloadTaskListener() {
			
			private long processedTime = 0;
			private int retryAuthCnt = 0;
			
			// reports progress at most once a second, or pauses the task when pause-all is set
			@Override
			public void updateProcess(DownloadTask downloadTask) {

				// Throttle: after a report at 1000 ms, a call at 1400 ms is dropped and one at
				// 2000 ms goes through; the time is taken before the other checks.
				if ( System.currentTimeMillis() - processedTime < 1000) return;				
				processedTime = System.currentTimeMillis();

				if(downloadTask == null) return;
				
				// No report while the lists are being rearranged or after the item has been
				// paused.
				if (blockingProcessStatus) return;
				if (downloadTask.getMusicDto().getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE) return;
				
				// Pause-all path: the running task is cancelled, paused as a user action and
				// re-queued at the tail; only its state columns are written.
				if(isPauseAllState){
					
					downloadTask.onCancelled();		
					
					MusicDTO downloadingItem = downloadTask.getMusicDto();
					downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
					downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_USER_ACTION);

					try {
						mDownloadingTasks.remove(downloadTask);
						
						if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
							downloadTask = newDownloadTask(downloadingItem);
							mTaskQueue.add(downloadTask);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					sendBroadcastForStateChanged(downloadTask);
					updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
							downloadingItem.getConnectionInfo_mid(), 
							downloadingItem.getCurrentState().getStatusCode(), 
							downloadingItem.getCurrentStateSub().getStatusCode(), 
							downloadingItem.getDownloadType());
				}
				else{
					
					// Downloading Process
					ProcessDto processObj = new ProcessDto();
					processObj.setDownloadingCount(getDownloadingTaskCount());
					processObj.setWaitingCount(getQueueTaskCount());
					int type_process = DownloadConstants.Types.PROCESS;
					processObj.setType(type_process);
					
					processObj.setMusicDto(downloadTask.getMusicDto());
					downloadTask.getMusicDto().setCurrentState(Enum_CurrentState.DOWNLOADING_ON_DOWN_QUEUE);
					// Percent is cast to int; speed gets a "kbps | " suffix and size becomes
					// "downloaded / total" in megabytes.
					downloadTask.getMusicDto().setProcessProgress((int)downloadTask.getDownloadPercent());
					downloadTask.getMusicDto().setProcessSpeed(	downloadTask.getDownloadSpeed() +"kbps | ");
					downloadTask.getMusicDto().setDownFileSize(
							DownloadUtils.convertByteToMegaByte(downloadTask.getDownloadSize()) + " / "
									+ DownloadUtils.convertByteToMegaByte(downloadTask.getTotalSize()));
	
					String processJsonString = processObj.toString();
					
					// A task marked destroyed by a delete gets no further progress messages or
					// notification updates.
					if(downloadTask.isDestoried()){
						// TODO : 개별 삭제
					}
					else{
						broadcastClient(type_process, processJsonString, BROADCAST_TYPE_VALUECHANGE);
						showDownloadingNotify();
					}			
				}
			}
			
			public void preDownload(DownloadTask task) {
				// Resetting the throttle lets the first progress report of this run go out at
				// once.
				this.processedTime = 0;
				
				addDownloadTaskToDB(task.getMusicDto());
				showDownloadingNotify();
			}
			
			public void hasbeenMusicInfoDownload(DownloadTask task) {
				updateDownloadTaskToDB(task.getMusicDto());
				showDownloadingNotify();
			}
			
			// Moves the item to DOWNLOADING_TAG with PAUSED_NONE and announces it.
			public void startDownloaTag(DownloadTask task){
				
				MusicDTO downloadingItem = task.getMusicDto();
				downloadingItem.setCurrentState(Enum_CurrentState.DOWNLOADING_TAG);
				downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_NONE);
				
				sendBroadcastForStateChanged(task);
			}

			// Order: completeTask removes the task and may stop the service; the reorder verdict
			// and the notifications follow; checkCompleteDownload then either finishes everything
			// or shows the waiting notification.
			public void finishDownload(DownloadTask task) {
				task.getMusicDto().setCurrentState(Enum_CurrentState.FINISHED_DOWNLOAD);
				
				completeTask(task);
				broadcastOrderState();
				
				showDownloadingNotify();
				
				NotificationHelper.showDownloadNotification_Complete(
						mContext, 
						(task.getMusicDto().getDownloadType().getStatusCode() == Enum_DownloadType.UHQ.getStatusCode() ? "[UHQ]":"") + task.getMusicDto().getArtist()+ "-" + task.getMusicDto().getTitle(), 
						mContext.getString(R.string.notification_download_contents_download_completed),
						task.getMusicDto().getJacketM());
				
				checkCompleteDownload();
			}
			
			// Each branch cancels the task, sets PAUSED_ON_WAIT_QUEUE with a sub-state chosen by
			// exception class, removes the task from the active list, re-queues a fresh task at
			// the tail unless one exists, broadcasts CHANGE_STATE and writes the state columns. A
			// null throwable does nothing.
			public void errorDownload(DownloadTask task, Throwable e){
				
				if(e != null){
					
					// HttpHostConnectException is a kind of SocketException, so it must be tested
					// first to get PAUSED_CANT_CONNECT_SERVER rather than the network-disconnect
					// sub-state.
					if(e instanceof HttpHostConnectException){
						
						task.onCancelled();
		
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_CANT_CONNECT_SERVER);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);
							
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}							
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());
					}
					else if(e instanceof SocketException){
						
						task.onCancelled();
		
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_DISCONNECT_NETWORK_SERVER);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);						
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());
					}
					else if(e instanceof NetworkErrorException){
						
						// Can't check state of network connecting
						task.onCancelled();
						
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_DISCONNECT_NETWORK_SERVER);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);						
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());
						
						// Beyond the item itself, everything is paused if no network is available
						// at all.
						checkNetworkStateWithPauseAll();
					}
					else if(e instanceof DownloadBlockMaxDeviceException){
						
						task.onCancelled();
		
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_BLOCKED_MAX_DEVICE);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());					
						
						// PAUSE_ALL_TASK_MAX_DEIVCE asks the service to handle the device-limit case.
						// The item stays paused with PAUSED_BLOCKED_MAX_DEVICE, which the automatic
						// retry never picks up.
						Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(mContext.getPackageName());
						intent.putExtra("type", DownloadConstants.Types.PAUSE_ALL_TASK_MAX_DEIVCE);
						mContext.startService(intent);
					}
					else if(e instanceof DownloadInfoFailException){
						
						task.onCancelled();
		
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_ETC_ERROR);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());
					
						Toast.makeText(mContext, DownloadUtils.nullCheck(e.getMessage()), Toast.LENGTH_LONG).show();
					}
					else if(e instanceof NoMemoryException){
						
						task.onCancelled();
						
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_NO_MORE_STORAGE);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);					
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());					
						
						// Storage errors also show a toast and send the storage-limit action;
						// PAUSED_NO_MORE_STORAGE is not among the sub-states retried
						// automatically.
						Toast.makeText(mContext, R.string.popup_download_service_not_enough_storage, Toast.LENGTH_LONG).show();
	
						Intent i = new Intent("com.samsung.music.download.action.error.exceeded.storage.limit");
						mContext.sendBroadcast(i);
					}
					else if(e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException ){
						
						task.onCancelled();
		
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_CONNECTION_TIMEOUT);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());	
					}
					else if(e instanceof IOException){
						
						task.onCancelled();
						
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_ETC_ERROR);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);
							
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());					
					}
					else{
						
						task.onCancelled();
						
						MusicDTO downloadingItem = task.getMusicDto();
						downloadingItem.setCurrentState(Enum_CurrentState.PAUSED_ON_WAIT_QUEUE);
						downloadingItem.setCurrentStateSub(Enum_CurrentState.PAUSED_ETC_ERROR);
						
						showDownloadingNotify();
		
						try {
							mDownloadingTasks.remove(task);
							if( !hasTaskWaitingQueue( downloadingItem.getConnectionInfo_kid(), downloadingItem.getConnectionInfo_mid(), downloadingItem.getDownloadType().getStatusCode() ) ){
								task = newDownloadTask(downloadingItem);
								mTaskQueue.add(task);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						
						sendBroadcastForStateChanged(task);
						updateDownloadStateTaskToDB(downloadingItem.getConnectionInfo_kid(), 
								downloadingItem.getConnectionInfo_mid(), 
								downloadingItem.getCurrentState().getStatusCode(), 
								downloadingItem.getCurrentStateSub().getStatusCode(), 
								downloadingItem.getDownloadType());				
					}	
					// After any non-null error the reorder verdict is recomputed, since a newly
					// paused item changes it.
					broadcastOrderState();
				}
			}
		};
		
		addDownloadTaskToDB(musicItem);
		return new DownloadTask(mContext, musicItem, StorageUtils.FILE_ROOT, listener);
	}
	
	/**
	 * Deletes files ending in .sbb, .id3v1 or .id3v2 from the app cache directory, which is
	 * separate from the FILE_ROOT files removed per task. A null listing returns, and a failure on
	 * one file is logged while the rest are still tried.
	 */
	private void cleanupTempFiles() {
		
		File directory = mContext.getCacheDir();

		if (directory.exists()) {
			String[] list = directory.list();
			if(list == null) return;
			
			for (int i = 0; i < list.length; i++) {

				if (list[i].endsWith(".sbb")) {
					try {
						File file = new File(directory, list[i]);
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				
				if (list[i].endsWith(".id3v1")) {
					try {
						File file = new File(directory, list[i]);
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				
				if (list[i].endsWith(".id3v2")) {
					try {
						File file = new File(directory, list[i]);
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}
}
