/*
 * Keeps a tree of badge counters in the database, one row per dot-separated tag such as
 * "index.add.x", with each row linked to its parent through pid. Adding a node creates any missing
 * ancestors and pushes its count up the chain. Merging, removing and recalculating shift the
 * ancestors by the difference, so a parent's num follows its children. notifyChanged first
 * corrects rows whose etime has passed, then broadcasts BROADCAST_ACTION. Every lookup goes
 * through DbHelper with a where clause built from strings.
 */
package com.cydavio.student.util;

import android.content.Context;
import android.content.Intent;

import com.cydavio.student.db.DbHelper;
import com.cydavio.student.entity.NewRedDotEntity;

import java.util.List;

public class RedDotManager {

	private DbHelper dbHelper;
	private Context context;
	public static String BROADCAST_ACTION = "com.cydavio.stduent.red_dot.broadcast";
	
	/**
	 * Each dot adds a tree level, so TAG_INDEX_ADD is a child of TAG_INDEX.
	 */
	public static String TAG_INDEX = "index";
	public static String TAG_INDEX_ADD = TAG_INDEX + ".add";
	public static String TAG_TOPIC = "topic";
	public static String TAG_TOPIC_TRENDS = TAG_TOPIC + ".trends";
	public static String TAG_MESSAGE = "message";
	public static String TAG_ME = "me";
	public static String TAG_ME_EDIT_INFO = TAG_ME + ".edit_info";
	
	/**
	 * Templates whose {key} is filled in by formatKey; for example, formatKey(TAG_ME_MENU_KEY,
	 * "x") gives "me.menu_x".
	 */
	public static String TAG_INDEX_MENU_ACTIVITY = TAG_INDEX + ".menu_活动" + ".{key}";
	public static String TAG_INDEX_MENU_TRAINING = TAG_INDEX + ".menu_培训" + ".{key}";
	public static String TAG_INDEX_ADD_KEY = TAG_INDEX_ADD + ".{key}";
	public static String TAG_INDEX_MENU_KEY = TAG_INDEX + ".menu_" + "{key}";
	public static String TAG_ME_EDIT_INFO_KEY = TAG_ME_EDIT_INFO + ".{key}";
	public static String TAG_ME_MENU_KEY = TAG_ME + ".menu_" + "{key}";
	
	public RedDotManager(Context e) {

		this.dbHelper = new DbHelper(e);
		this.context = e;

	}

	/**
	 * Returns the first row with this id, or null when there is none.
	 */
	private NewRedDotEntity findById(int id) {

		List<NewRedDotEntity> items = this.dbHelper.findAllByWhere(
				NewRedDotEntity.class, "id = " + id);
		if (items != null && items.size() > 0) {
			return items.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Keeps the first depth+1 dot-separated segments, so truncateTag("index.add.x", 1) gives
	 * "index.add". add passes getTagDepth minus one, which drops the last segment.
	 */
	private String truncateTag(String tag, int depth) {
		
		String tagResult = tag;
		String[] items = tag.split("\\.");
		if(depth <= items.length && items.length != 0) {
			tagResult = items[0];
			if(depth >= 1) {
				
				for(int i = 1; i <= depth; i++) {
					tagResult += "." + items[i];
				}
			}
		}
		
		return tagResult;
	}
	
	public static String formatKey(String tag, String key) {
		
		// A null key becomes the literal text "null", and every {key} occurrence is replaced.
		if(key == null) {
			key = "null";
		}
		tag = tag.replace("{key}", key);
		return tag;
	}
	
	// 转义单引号，防止拼接的条件语句被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 
	 * @param num
	 *            >0增加;<0减少;0不处理
	 */
	private void propagateNum(NewRedDotEntity e, int num) {

		// A null node ends the walk, so a missing parent stops propagation without error.
		if (e == null || num == 0 ) {
			return;
		}
		// Adds num to this node, then recurses through pid to each ancestor until pid is not
		// positive. For example, +2 on "index.add" raises it and its parent "index" by 2.
		e.setNum(e.getNum() + num);
		this.dbHelper.update(e);
		if (e.getPid() > 0) {
			NewRedDotEntity parent = this.findById(e.getPid());
			this.propagateNum(parent, num);
		}
	}
	
	/**
	 * Copies the incoming times, num and temp fields onto the stored row, then shifts the
	 * ancestors only by the change in num. For example, stored 3 and incoming 5 raise the parent
	 * chain by 2.
	 */
	private void mergeEntity(NewRedDotEntity oldEntity, NewRedDotEntity newEntity) {
		
		int diffNum = newEntity.getNum() - oldEntity.getNum();
		oldEntity.setAtime(newEntity.getAtime());
		oldEntity.setEtime(newEntity.getEtime());
		oldEntity.setNum(newEntity.getNum());
		oldEntity.setTempnum(newEntity.getTempnum());
		oldEntity.setTempstr(newEntity.getTempstr());
		this.dbHelper.update(oldEntity);
		if(oldEntity.getPid() >= 0 && diffNum != 0) {
			NewRedDotEntity parentEntity = this.findById(oldEntity.getPid());
			this.propagateNum(parentEntity, diffNum);
		}
	}
	
	/**
	 * 更新过期数据
	 */
	private void recalcExpired() {
		// Selects rows with a positive num whose nonzero etime is earlier than the current Unix
		// time. Each is reset to the sum of its children, so an expired leaf with num 3 drops to 0
		// and its ancestors lose 3.
		String expires = " num > 0 AND etime > 0 AND etime < " + CommonUtils.currentUnixTime();
		List<NewRedDotEntity> items = this.dbHelper.findAllByWhere(
				NewRedDotEntity.class, expires);
		if (items != null && items.size() > 0) {
			for(NewRedDotEntity e : items) {
				this.recalcEntity(e);
			}
		}
	}
	
	/**
	 * 递归计算当前节点下，所有子节点的和，若和与目前值不一样，则父级用统一调整方法
	 */
	private void recalcEntity(NewRedDotEntity e) {
		
		int sumNum = sumChildNums(e);
		if(e.getNum() != sumNum) {
			// Passing the negated excess through propagateNum sets this node to sumNum and shifts
			// every ancestor by the same amount. For example, num 7 with a children sum of 4
			// applies -3.
			propagateNum(e, 0 - (e.getNum() - sumNum));
		}
	}
	
	/**
	 * 递归统计子节点数据总和
	 */
	private int sumChildNums(NewRedDotEntity e) {
		int sum = 0;
		String where = " pid = " + e.getId();
		List<NewRedDotEntity> children = this.dbHelper.findAllByWhere(
				NewRedDotEntity.class, where);
		if(children != null && children.size() > 0) {
			
			for(NewRedDotEntity child : children) {
				// A child whose own subtree sums to 0 counts with its stored num, so leaves
				// contribute their num; otherwise the subtree sum stands in for the child's stored
				// value.
				int childSum = this.sumChildNums(child);
				if(childSum == 0) {
					sum += child.getNum();
				} else {
					sum += childSum;
				}
			}
		}
		return sum;
	}
	
	/**
	 * Counts the dots: "index" gives 0 and "index.add.x" gives 2.
	 */
	private int getTagDepth(String tag) {
		String[] items = tag.split("\\.");
		return items.length - 1;
	}
	
	public void notifyChanged() {
		// Expired rows are corrected before the broadcast, so receivers that read counts see the
		// adjusted values.
		this.recalcExpired();
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION);
		this.context.sendBroadcast(intent);
	}

	public void add(NewRedDotEntity entity) {

		this.add(entity, true);
	}

	public void add(NewRedDotEntity entity, boolean isBroadcast) {
		String tag = entity.getTag();
		// An existing tag is merged instead of inserted, so adding the same tag twice updates the
		// row and shifts ancestors by the difference.
		NewRedDotEntity exitEntity = this.findByTag(tag);
		if(exitEntity == null) {
			
			//region 补parent,添加
			if (entity.getPid() == 0) {
				// Only an entity without a pid gets its parent from its tag; a depth-0 tag is a
				// root and keeps pid 0.
				int depth = this.getTagDepth(entity.getTag());
				if(depth != 0) {
					String parentTag = this.truncateTag(entity.getTag(), depth - 1);
					NewRedDotEntity parentEntity = findByTag(parentTag);
					if (parentEntity == null) {
						// Creates the missing parent without broadcasting, and that call recurses
						// the same way. Adding "a.b.c" to an empty table stores "a", then "a.b",
						// then "a.b.c".
						this.add(new NewRedDotEntity(parentTag), false);
						// Reads the parent back to get the id assigned on save.
						parentEntity = findByTag(parentTag);
						if (parentEntity == null) {
							CommonUtils.logMessage("RedDot2Utils.add.parentEntity.Error");
							return;
						}
					}
					entity.setPid(parentEntity.getId());
				}
				
			}
			this.dbHelper.save(entity);	
			if(entity.getPid() >= 0 && entity.getNum() >= 0) {
				NewRedDotEntity parentEntity = this.findById(entity.getPid());
				// Raises every ancestor by the new node's num.
				this.propagateNum(parentEntity, entity.getNum());
			}
			
		} else {
			
			this.mergeEntity(exitEntity, entity);
		}
		
		//endregion
		
		if(isBroadcast) {
			// Internal parent creation passes false, so one outer add broadcasts only once.
			this.notifyChanged();
		}
	}

	public void refresh(String tag) {

		// Recalculates one node from its children and broadcasts; an unknown tag does nothing.
		NewRedDotEntity e = this.findByTag(tag);
		if (e != null) {
			this.recalcEntity(e);
			this.notifyChanged();
		}
	}
	
	/**
	 * 清空
	 */
	public void clear(String tag) {

		NewRedDotEntity e = this.findByTag(tag);
		if (e != null) {
			if (e.getNum() > 0) {
				// Matches descendants by the tag followed by a dot, and deletes those with a
				// positive num without adjusting counts. recalcEntity then sets this node to what
				// remains below it and shifts the ancestors in one step. No broadcast is sent
				// here.
				String sql = " num > 0 AND tag like '" + escapeSql(tag) + ".%' ";
				List<NewRedDotEntity> items = this.dbHelper.findAllByWhere(
						NewRedDotEntity.class,
						sql);
				if (items != null && items.size() > 0) {
					for (NewRedDotEntity childEntity : items) {
						this.dbHelper.delete(childEntity);
					}
				}
			}
			this.recalcEntity(e);
		}

	}

	public int getNum(String tag) {

		int num = 0;
		// An unknown tag reads as 0.
		NewRedDotEntity item = this.findByTag(tag);
		if (item != null) {

			num = item.getNum();
		}
		return num;
	}

	public NewRedDotEntity findByTag(String tag) {
		// Returns the first row with exactly this tag, or null.
		NewRedDotEntity item = null;
		List<NewRedDotEntity> items = this.dbHelper.findAllByWhere(
				NewRedDotEntity.class, " tag = '" + escapeSql(tag) + "'");
		if (items != null && items.size() > 0) {
			item = items.get(0);
		}
		return item;
	}

	/**
	 * 删除节点，并从父级扣减其数量
	 */
	public void remove(String tag) {

		// Deletes only the row with this exact tag, leaving its descendants. Ancestors lose its
		// count only when that count is positive and a parent id is set.
		NewRedDotEntity e = findByTag(tag);
		if (e != null) {
			this.dbHelper.deleteByWhere(NewRedDotEntity.class, " tag = '" + escapeSql(tag)
					+ "'");
			if (e.getNum() > 0 && e.getPid() > 0) {
				
				NewRedDotEntity parentEntity = this.findById(e.getPid());
				this.propagateNum(parentEntity, 0 - e.getNum());
			}
		}
	}
}
