/*
 * Shows the room's player list, keeping one PlayerItemView per user id in viewCache and reusing
 * released views from idleViews. register copies the user manager's sorted users and subscribes to
 * add, delete, open and stage-destroy events. exEvent queues add and delete events, and
 * processEvents applies them in a batch when RoomRefreshTask runs on the controller's handler. A
 * stage-destroy event calls unregister, which drops the listeners, releases the views and nulls
 * the collections, after which getCount reports 0.
 */
package vshow.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import vshow.entity.room.RoomPlayer;
import vshow.events.BaseEvent;
import vshow.events.EventHandler;
import vshow.events.PlayerEvent;
import vshow.events.StageEvent;
import vshow.events.UIEvent;
import vshow.view.room.PlayerItemView;
import vshow.view.room.RoomController;

public final class RoomListAdapter extends BaseAdapter implements EventHandler{
	private ListView listView;
	private Vector<RoomPlayer> rooms;
	/**
	 * The expanded item; exEvent collapses it when another item opens.
	 */
	private PlayerItemView selectedView = null;
	/**
	 * Keyed by the user id as a decimal string, as built in getView and processEvents.
	 */
	private Dictionary<String, PlayerItemView> viewCache;
	/**
	 * Filled by exEvent and drained by processEvents; becomes null after unregister.
	 */
	private Vector<PlayerEvent> pendingEvents;
	/**
	 * One shared Runnable, posted again for each queued event; later runs find the queue empty and
	 * return at once.
	 */
	private Runnable refreshTask = new RoomRefreshTask(this);
	/** 已经删除的即将被复用的View */
	private Vector<PlayerItemView> idleViews;
	
	public RoomListAdapter(int initSize,ListView lv){
		this.listView = lv;
		this.viewCache = new Hashtable<String, PlayerItemView>();
		this.idleViews = new Vector<PlayerItemView>();
		// Pre-creates initSize unbound views, so the first getView calls can bind a view instead
		// of constructing one.
		for(int i = 0; i < initSize; i++){
			PlayerItemView itemView = new PlayerItemView(RoomController.instance.activity, null);
			idleViews.add(itemView);
		}
		this.pendingEvents = new Vector<PlayerEvent>();
		this.rooms = new Vector<RoomPlayer>();
	}
	
	/**
	 * Linear search by userId; returns null when no room matches.
	 */
	private RoomPlayer findRoom(int userId){
		RoomPlayer target = null;
		for(int i = 0; i < rooms.size(); i++){
			RoomPlayer player = rooms.get(i);
			if(player.userId == userId){
				target = rooms.get(i); break;
			}
		}
		return target;
	}
	
	/**
	 * 从即将回收的视图列表中找一个可以复用的 View 
	 */
	private PlayerItemView obtainRoomView(int userId){
		PlayerItemView itemView = null;
		int index = 0;
		
		// Prefers an idle view that is not selected and already shows this user, so it needs no
		// rebind.
		for(int i = 0; i < idleViews.size(); i++){
			PlayerItemView item = idleViews.get(i);
			if(!item.selected && item.userId == userId){
				itemView = idleViews.remove(i); break;
			}
		}
		
		// Otherwise takes the first idle view and rebinds it, or builds a new view when the pool
		// is empty.
		if(itemView == null){
			RoomPlayer rp = findRoom(userId);
			if(idleViews.size() == 0){
				itemView = new PlayerItemView(RoomController.instance.activity, rp);
			} else{
				itemView = idleViews.remove(index); itemView.bind(rp);
			}
		}
		
		return itemView;
	}
	
	/**
	 * 获取RoomPlayer项在列表中的实时位置
	 */
	public final int indexOfRoomView(PlayerItemView roomView){
		// Matches by userId rather than by object, so the answer follows the player's current
		// index after reordering; it is -1 when no player matches and rooms holds no null entry.
		RoomPlayer roomPlayer = findRoom(roomView.userId);
		return rooms.indexOf(roomPlayer);
	}
	
	public final void register(){
		RoomController controller = RoomController.instance;
		
		if(controller == null) return;
		if(controller.room.userManager.sortedUsers != null && controller.room.userManager.sortedUsers.size()>0){
			// Works on a copy, so later changes reach this list only through queued events.
			this.rooms = (Vector<RoomPlayer>) controller.room.userManager.sortedUsers.clone();
		} else{
			this.rooms.clear();
		}
		
		controller.addListener(UIEvent.PLAYER_LIST_ITEM_OPEN, this);
		controller.addListener(StageEvent.DESTROY_STAGE, this);
		
		if(controller.room != null && controller.room.userManager != null){
			controller.room.userManager.addListener(PlayerEvent.PLAYER_DEL, this);
			controller.room.userManager.addListener(PlayerEvent.PLAYER_ADD, this);
		}
	}
	
	public void unregister(){
		RoomController controller = RoomController.instance;
		
		controller.removeListener(UIEvent.PLAYER_LIST_ITEM_OPEN, this);
		controller.removeListener(StageEvent.DESTROY_STAGE, this);
		
		if(controller.room != null && controller.room.userManager != null){
			controller.room.userManager.removeListener(PlayerEvent.PLAYER_DEL, this);
			controller.room.userManager.removeListener(PlayerEvent.PLAYER_ADD, this);
		}
		
		// Drops events not yet processed; processEvents returns early once this is null.
		if(pendingEvents != null){
			pendingEvents.clear();
			pendingEvents = null;
		}
		
		if(rooms != null){
			rooms.clear();
			rooms = null;
		}
		
		if(viewCache != null){
			// keys() is fetched again on each pass after the removal, so the loop ends when the
			// table is empty.
			while(viewCache.keys().hasMoreElements()){
				String userId = viewCache.keys().nextElement();
				PlayerItemView playerItemView = viewCache.get(userId);
				playerItemView.release();
				viewCache.remove(userId);
			}
			viewCache = null;
		}
		
		if(idleViews != null){
			for(int i = 0; i < idleViews.size(); i++){
				PlayerItemView playerItemView = idleViews.get(i);
				playerItemView.release();
			}
			idleViews.clear();
			idleViews = null;
		}
		
		listView = null;
		
		if(RoomController.instance != null){
			if(controller.room != null && controller.room.userManager != null){
				controller.room.userManager.removeListener(PlayerEvent.PLAYER_DEL, this);
				controller.room.userManager.removeListener(PlayerEvent.PLAYER_ADD, this);
			}
			controller.removeListener(UIEvent.PLAYER_LIST_ITEM_OPEN, this);
			controller.removeListener(StageEvent.DESTROY_STAGE, this);
		}
	}
	
	/**
	 * 批量处理事件队列
	 */
	public void processEvents(){
		// Events stay queued while the list is missing or hidden, and are applied on the next run,
		// which the next incoming event posts.
		if(listView == null) return;
		if(listView.getVisibility() != View.VISIBLE) return;
		if(pendingEvents == null || pendingEvents.size() == 0) return;
		
		while(pendingEvents.size()>0){
			PlayerEvent e = pendingEvents.remove(0);
			
			if(e.type == PlayerEvent.PLAYER_ADD){
				// Adds are deduplicated by userId, so a repeated add for a player already listed
				// changes nothing.
				RoomPlayer player = e.player; boolean contains = false;
				if(rooms != null && player != null){
					for(int i = 0; i < rooms.size(); i++){
						RoomPlayer roomPlayer = rooms.get(i);
						if(roomPlayer != null && roomPlayer.userId == player.userId){
							contains = true; break;
						}
					}
				}
				if(!contains){
					// ticket is used as the insertion index when it fits. With 3 rooms, ticket 1
					// inserts at index 1, ticket 3 appends at the end, and ticket 5 also appends.
					if(e.player.ticket <= rooms.size()){
						rooms.add(e.player.ticket, e.player);
					} else{
						rooms.add(e.player);
					}
				}
			}
			
			if(e.type == PlayerEvent.PLAYER_DEL){
				// Removes by equals on the event's player object; the view is then looked up by
				// user id and moved back to the idle pool for reuse.
				rooms.remove(e.player);
				//如果之前已经删除过，则不需要进行再次回收
				if(e.player != null){
					// A second delete for the same user finds no cache entry and adds nothing to
					// the pool.
					PlayerItemView itemView = viewCache.remove(""+e.player.userId);
					if(itemView != null){
						idleViews.add(itemView);
					}
				}
			}
			
			// Each event is recycled once handled; notifyDataSetChanged then runs a single time
			// for the whole batch.
			e.recycle();
		}
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public void exEvent(BaseEvent e) {
		if(e.type == PlayerEvent.PLAYER_DEL){
			PlayerEvent pe = (PlayerEvent)e;
			pe.recycleNow();
			// Only queued here; the list changes when refreshTask runs on the handler's thread.
			pendingEvents.add((PlayerEvent)e);
			RoomController.instance.handler.post(refreshTask);
		}
		
		if(e.type == PlayerEvent.PLAYER_ADD){
			//翻译一个进入事件，添加到列表中
			PlayerEvent pe = (PlayerEvent)e;
			pe.recycleNow();
			pendingEvents.add((PlayerEvent)e);
			RoomController.instance.handler.post(refreshTask);
		}
		
		if(e.type == UIEvent.PLAYER_LIST_ITEM_OPEN){
			//保存当前打开的列表项，便于其他列表项的收拢
			PlayerItemView evtSel = (PlayerItemView) e.getSource();
			// Collapses the previous item only when a different one opens, so at most one item
			// stays expanded.
			if(selectedView!=null && evtSel != selectedView) selectedView.collapse();
			selectedView = evtSel;
		}

		// A stage-destroy event makes the adapter unregister itself.
		if(e.type == StageEvent.DESTROY_STAGE){
			unregister();
		}
	}

	@Override
	public int getCount() {
		return rooms==null?0:rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return findRoom(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomPlayer room = (rooms!=null&&position<rooms.size())?rooms.get(position):null;
		// Uses the user id as the cache key, so the same player keeps the same view wherever it
		// moves in the list.
		String key = ""+room.userId;
		
		//从缓存的View中查找指定索引的RoomPlayer对象的视图displayer，如果存在，则返回，否则缓存。
		PlayerItemView itemView = viewCache.get(key);
		
		if(itemView == null){
			itemView = obtainRoomView(room.userId);
			viewCache.put(key, itemView); 
		}
		// load runs on every getView, for cached and newly obtained views alike.
		itemView.load();
		
		/***
		 * 1.这里不需要使用View Holder模式，因为我们已经做了最根本的对象复用，
		 * 不需要再复用View(convertView)了。
		 * 2.事件通知更新列表顺序的时候，只要调用了 notifyDataSetChanged()方法，
		 * 底层将调用getView()方法指定每一项如何渲染，那时只需要映射到viewCache
		 * 中的相应对象返回就可以了。
		 */
		return itemView;
	}

}
