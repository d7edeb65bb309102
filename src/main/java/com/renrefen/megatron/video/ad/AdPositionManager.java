/*
 * Decides where ads go in a paged feed and inserts them into the adapter's list as the user
 * swipes. Slots come from three stored integers (a fixed first slot, a loop offset and a loop
 * period), read per source when a manager is built; fetchAdConfig refreshes them for later
 * managers. Each upward swipe reported to onUserAction may first prefetch an entity for the next
 * slot into loadedMaterials, then insert the prefetched entity, or a freshly taken one, if the
 * current position is a slot. Filled slots are recorded in insertedPositions. takeEntity draws ads
 * from a queue refilled through the mediation loader.
 */
package com.renrefen.megatron.video.ad;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.startup.AdMaterialProvider;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.DisplayAdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *    desc      : 广告数据管理
 */
public class AdPositionManager {

    public static final int SOURCE_RING = 0;
    public static final int SOURCE_DOUYIN = 1;

    private static final String FIX_INSERT_POSITION_KEY = "key_ring_fix_insert_position";
    private static final String LOOP_FIRST_INSERT_POSITION_KEY = "key_ring_loop_first_insert_position";
    private static final String LOOP_SECOND_INSERT_POSITION_KEY = "key_ring_loop_second_insert_position";

    /**
     * Keys of the video (non-ring) source, stored apart from the ring keys.
     */
    private static final String FIX_INSERT_POSITION_KEY_DUPLICATE = "key_video_fix_insert_position";
    private static final String LOOP_FIRST_INSERT_POSITION_KEY_DUPLICATE = "key_video_loop_first_insert_position";
    private static final String LOOP_SECOND_INSERT_POSITION_KEY_DUPLICATE = "key_video_loop_second_insert_position";

    private static final int DEFAULT_START_INDEX = 1;
    private static final int DEFAULT_FIX_POSITION = 4;

    /**
     * 前插广告位
     */
    private static final int DEFAULT_LOOP_FIRST_POSITION = 2;
    /**
     * 后插广告位
     */
    private static final int DEFAULT_LOOP_SECOND_POSITION = 8;
    /**
     * SOURCE_RING or SOURCE_DOUYIN; selects the stored keys, the slot id and the entity class
     * wrapped around each ad.
     */
    private int source;

    /**
     * The adapter's backing list; ad entities are added to it directly, so it must be the same
     * list the adapter reads.
     */
    private List items;
    private RecyclerView.Adapter adapter;

    /**
     * One-based index of the first ad slot: the default 4 means list position 3.
     */
    private int fixPosition;
    /**
     * Offset inside each loop period of the first looped slot, counted from the fixed slot.
     */
    private int loopOffset;
    /**
     * Length of one loop cycle. parseAdConfig stores the sum of both loop_site values here, e.g.
     * [2, 6] gives 8, and keeps it at 4 or more, so the modulo tests never divide by zero.
     */
    private int loopPeriod;

    private String slotId;

    /**
     * Keys (position + 1) of slots already filled, so swiping back over a slot does not fill it
     * twice.
     */
    private Set<Integer> insertedPositions;

    /**
     * Prefetched entities keyed by the slot they are meant for; an entry is removed once inserted.
     */
    private SparseArray<AdMaterialProvider> loadedMaterials;
    /**
     * Ads delivered by the loader and not yet wrapped; takeEntity consumes from the head.
     */
    private LinkedList<AdSource> cachedAds;

    public AdPositionManager(RecyclerView.Adapter adapter, List items, int source) {
        this.adapter = adapter;
        this.items = items;

        insertedPositions = new HashSet<>();
        loadedMaterials = new SparseArray<>();
        cachedAds = new LinkedList<>();

        this.source = source;

        // Ring and other sources keep separate stored slot values and slot ids, so a config update
        // can tune each feed independently.
        if (source == SOURCE_RING) {
            this.fixPosition = CacheHelper.getInt(FIX_INSERT_POSITION_KEY, DEFAULT_FIX_POSITION);
            loopOffset = CacheHelper.getInt(LOOP_FIRST_INSERT_POSITION_KEY, DEFAULT_LOOP_FIRST_POSITION);
            loopPeriod = CacheHelper.getInt(LOOP_SECOND_INSERT_POSITION_KEY, DEFAULT_LOOP_SECOND_POSITION);
            this.slotId = "drawvideolssp";
        } else {
            this.fixPosition = CacheHelper.getInt(FIX_INSERT_POSITION_KEY_DUPLICATE, DEFAULT_FIX_POSITION);
            loopOffset = CacheHelper.getInt(LOOP_FIRST_INSERT_POSITION_KEY_DUPLICATE, DEFAULT_LOOP_FIRST_POSITION);
            loopPeriod = CacheHelper.getInt(LOOP_SECOND_INSERT_POSITION_KEY_DUPLICATE, DEFAULT_LOOP_SECOND_POSITION);
            this.slotId = "rewardvideospgg";
        }
    }

    /**
     * Passes the response body to parseAdConfig on success; errors are ignored and the stored
     * values stay as they were. New values only reach managers built afterwards, because the
     * constructor reads them once.
     */
    public static void fetchAdConfig() {
        RequestHelper.request("https://config-api.example/config/get-ad-site", null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                parseAdConfig(s);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Uses the entity prefetched for this slot, or falls back to takeEntity. With neither it
     * returns without marking the slot, so a later swipe onto the same position can try again.
     * Example: position 3 uses key 4 and adds the entity at list index jumpStep + 1.
     */
    private void insertAd(int position, int jumpStep) {
        int key = toInsertKey(position);
        AdMaterialProvider entity = loadedMaterials.get(key);
        if (entity == null) {
            entity = takeEntity();
        }
        if (entity == null) {
            return;
        }

        AdSource adSource = entity.getAdMaterial();
        // Extras record page 0 and the feed position as the index.
        adSource.putExtra("pagenum", "0");
        adSource.putExtra("idx", "" + position);

        items.add(jumpStep + 1, entity);
        // Only the single added row is reported, so the RecyclerView shifts later rows instead of
        // rebinding the whole list.
        adapter.notifyItemInserted(jumpStep + 1);

        insertedPositions.add(key);
        loadedMaterials.remove(key);
    }

    /**
     * True one position before each insert slot. With defaults (fixPosition 4, loopOffset 2,
     * loopPeriod 8) the fixed case is position 2. The first loop case is position - 3 ≡ 1 (mod 8),
     * i.e. 4, 12, 20. The second loop case is position - 3 ≡ 7, i.e. 10, 18. Each lines up with an
     * insert slot at the next position: 3, 5, 13, 11, 19.
     */
    private boolean shouldPrefetch(int position) {
        boolean shouldFetch = false;

        boolean fixPositioned = position == fixPosition - DEFAULT_START_INDEX - 1;
        boolean loopFirstPositioned = position > (fixPosition - 1) && ((position + 1 - fixPosition) % loopPeriod == (loopOffset - 1));
        boolean loopSecondPositioned = position > (fixPosition - 1) && ((position + 1 - fixPosition) % loopPeriod == (loopPeriod - 1));

        shouldFetch = fixPositioned || loopFirstPositioned || loopSecondPositioned;

        // key of the next item's insert position
        int key = toCacheKey(position + 1);
        // Skipped when the target slot is already filled or already has an entity waiting.
        if (!shouldFetch || insertedPositions.contains(key) || loadedMaterials.get(key) != null) {
            shouldFetch = false;
        } else {
            shouldFetch = true;
        }

        return shouldFetch;
    }

    /**
     * Returns a wrapped ad from the queue, or null when no acceptable ad is queued; ads of other
     * material types are polled off and dropped. When it found nothing or has just emptied the
     * queue, it asks the mediation loader for more under slotId. Loaded ads are appended to
     * cachedAds, so only a later call can use them. Load errors are ignored.
     */
    private AdMaterialProvider takeEntity() {
        AdMaterialProvider entity = null;
        // Polls the cached ads in turn and takes the first one of type 5, 15, 9 or 7.
        AdSource adSource = null;
        while (adSource == null && !cachedAds.isEmpty()) {
            adSource = cachedAds.poll();
            int type = adSource.getMaterialType();
            if (type == 5
                    || type == 15
                    || type == 9
                    || type == 7) {
                break;
            }
            adSource = null;
        }

        if (adSource == null || cachedAds.isEmpty()) {
            AdRequestParams arp = new AdRequestParams();
            arp.setTag(slotId);
            MediationManager.getInstance().loadMaterial(slotId, false, arp, new FilterCallback<DisplayAdSource>() {

                @Override
                public boolean onMaterialLoaded(DisplayAdSource adSource) {
                    // Returns the queue's acceptance, which for a LinkedList is always true.
                    return cachedAds.offer(adSource);
                }

                @Override
                public void onLoadError(LoadMaterialError loadMaterialError) {

                }
            });
        }

        // Any ad left here has passed the material-type check used in the loop.
        if (adSource != null) {
            // The wrapper class must match the source so the adapter receives the same entity type
            // as its other items.
            if (source == SOURCE_RING) {
                entity = new RingVideoEntity();
                ((RingVideoEntity) entity).setEmbeddedMaterial(adSource);
            } else {
                entity = new DouYinVideoEntity();
                ((DouYinVideoEntity) entity).setEmbeddedMaterial(adSource);
            }
        }

        return entity;
    }

    /**
     * Reads data.ring and data.video. In each, the first pull_site entry is the fixed slot and
     * loop_site holds two entries. Every value is raised to at least 2, and the stored period is
     * the sum of both loop entries. Example: ring pull_site [5] and loop_site [3, 6] store fixed
     * 5, offset 3, period 9. A missing object or array throws inside the try and is printed.
     * Because ring keys are written first, a bad video section still leaves new ring values
     * stored.
     */
    private static void parseAdConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(json);

            JSONObject dataObj = root.optJSONObject("data");
            JSONObject ringObj = dataObj.optJSONObject("ring");
            JSONObject videoObj = dataObj.optJSONObject("video");

            int fixPosition = ringObj.optJSONArray("pull_site").optInt(0, DEFAULT_FIX_POSITION);
            fixPosition = Math.max(fixPosition, 2);
            JSONArray loopArray = ringObj.optJSONArray("loop_site");
            // For ring, missing loop entries read as 0 and are then raised to 2; the video section
            // defaults them to 2 and 8 instead.
            int loopFirst = loopArray.optInt(0);
            int loopSecond = loopArray.optInt(1);
            loopFirst = Math.max(loopFirst, 2);
            loopSecond = Math.max(loopSecond, 2);
            CacheHelper.putInt(FIX_INSERT_POSITION_KEY, fixPosition);
            CacheHelper.putInt(LOOP_FIRST_INSERT_POSITION_KEY, loopFirst);
            CacheHelper.putInt(LOOP_SECOND_INSERT_POSITION_KEY, loopFirst + loopSecond);

            fixPosition = videoObj.optJSONArray("pull_site").optInt(0, DEFAULT_FIX_POSITION);
            fixPosition = Math.max(fixPosition, 2);
            loopArray = videoObj.optJSONArray("loop_site");
            loopFirst = loopArray.optInt(0, DEFAULT_LOOP_FIRST_POSITION);
            loopSecond = loopArray.optInt(1, DEFAULT_LOOP_SECOND_POSITION);
            loopFirst = Math.max(loopFirst, 2);
            loopSecond = Math.max(loopSecond, 2);
            CacheHelper.putInt(FIX_INSERT_POSITION_KEY_DUPLICATE, fixPosition);
            CacheHelper.putInt(LOOP_FIRST_INSERT_POSITION_KEY_DUPLICATE, loopFirst);
            CacheHelper.putInt(LOOP_SECOND_INSERT_POSITION_KEY_DUPLICATE, loopFirst + loopSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests a zero-based position against the slots. With defaults (fixPosition 4, loopOffset 2,
     * loopPeriod 8) the fixed slot is 3. First loop slots satisfy position - 3 ≡ 2 (mod 8): 5, 13,
     * 21. Second loop slots satisfy position - 3 ≡ 0: 11, 19. The position > fixPosition - 1 guard
     * stops the fixed slot (difference 0) from also matching the second loop test. Slots already
     * filled return false.
     */
    private boolean isInsertPosition(int position) {
        int adjust = position + DEFAULT_START_INDEX;
        boolean fixPositioned = position == (fixPosition - DEFAULT_START_INDEX);
        boolean loopFirstPositioned = position > (fixPosition - 1) && ((adjust - fixPosition) % loopPeriod == (loopOffset));
        boolean loopSecondPositioned = position > (fixPosition - 1) && ((adjust - fixPosition) % loopPeriod == 0);
        return (fixPositioned || loopFirstPositioned || loopSecondPositioned) && !insertedPositions.contains(adjust);
    }

    /**
     * Stores under the next position's key, where insertAd at position + 1 will look it up. If
     * takeEntity returns null nothing is stored, and shouldPrefetch stays true for the next visit.
     */
    private void prefetch(int position) {
        int key = toCacheKey(position + 1);
        AdMaterialProvider entity = takeEntity();
        if (entity != null) {
            loadedMaterials.put(key, entity);
        }
    }

    /**
     * toInsertKey and toCacheKey both map p to p + 1; keeping them equal lets a prefetch made at p
     * meet the insert at p + 1.
     */
    private int toInsertKey(int position) {
        return position + DEFAULT_START_INDEX;
    }

    private int toCacheKey(int position) {
        return position + DEFAULT_START_INDEX;
    }

    /**
     * Acts only on "up" and only while the cloud config allows ads. The prefetch check for
     * position + 1 runs before the insert check for position itself.
     */
    public void onUserAction(int position, int jumpStep, String action) {
        if (!CloudControlManager.getCloudControlConfig().getAdShowStatus() || !"up".equals(action)) {
            return;
        }
        // 预加载
        if (shouldPrefetch(position)) {
            prefetch(position);
        }
        // 插入广告
        if (isInsertPosition(position)) {
            insertAd(position, jumpStep);
        }
    }

}
