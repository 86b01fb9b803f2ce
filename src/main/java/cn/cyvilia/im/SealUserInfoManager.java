/*
 * Keeps one account's friend list and tags it with the account it was fetched for. All backend
 * fetches run one at a time on a single worker thread. getFriends and getGroups post their answers
 * to the main thread. getFriendByID instead blocks its caller while a needed fetch runs. The kept
 * list is only swapped or trimmed while holding the instance lock.
 */
package cn.cyvilia.im;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cyvilia.im.db.Friend;
import cn.cyvilia.im.db.Groups;
import cn.cyvilia.im.server.SealAction;
import cn.cyvilia.im.server.model.Fujinderen;
import cn.cyvilia.im.server.network.http.HttpException;
import cn.cyvilia.im.server.pinyin.CharacterParser;
import cn.cyvilia.im.server.response.GetGroupMemberResponse;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The signed-in account's friends and groups, fetched from the backend through SealAction and kept
 * for lookups by id. getFriends and getGroups fetch afresh and answer on the main thread.
 * init(Context) must run once at start (App.onCreate).
 */
public class SealUserInfoManager {

    /**
     * Null until init runs. Each init call replaces the previous instance.
     */
    private static SealUserInfoManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With one thread, loads run one at a time in the order they were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The account the kept friends belong to; null until fetched. */
    private String friendsOwner;
    /**
     * Replaced as a whole after each fetch. deleteFriend is the only code that changes it in
     * place.
     */
    private List<Friend> friends = new ArrayList<>();

    private SealUserInfoManager(Context context) {
        // Keeps the application context, not the caller's, so the singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new SealUserInfoManager(context);
    }

    public static synchronized SealUserInfoManager getInstance() {
        return instance;
    }

    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(String errString);
    }

    private String signedInUser() {
        // Gives "" when no user id is stored.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userIdKey", "");
    }

    /** Fetches the friends, sorted by letter, and keeps them. Runs on the worker. */
    private List<Friend> loadFriends() throws HttpException {
        // Read before the fetch, so the list is tagged with the account that was signed in when
        // loading started.
        String owner = signedInUser();
        Fujinderen reply = new SealAction(context).getFriendAll();
        List<Friend> list = new ArrayList<>();
        if (reply != null && reply.getResult() != null) {
            for (Fujinderen.Result r : reply.getResult()) {
                // An empty portrait URI becomes null rather than a Uri parsed from "".
                Uri portrait = TextUtils.isEmpty(r.getPortraitUri()) ? null : Uri.parse(r.getPortraitUri());
                list.add(CharacterParser.getInstance().generateFriendFromUserInfo(
                        new UserInfo(r.getId(), r.getNickname(), portrait)));
            }
        }
        Collections.sort(list, new Comparator<Friend>() {
            @Override
            public int compare(Friend a, Friend b) {
                return a.getLetters().compareTo(b.getLetters());
            }
        });
        // The list and its owner are swapped together, so getFriendByID never sees one without the
        // other.
        synchronized (this) {
            friends = list;
            friendsOwner = owner;
        }
        // Returns a copy, so callers that change their list leave the kept one alone.
        return new ArrayList<>(list);
    }

    /**
     * Groups are fetched each time and never kept.
     */
    private List<Groups> loadGroups() throws HttpException {
        GetGroupMemberResponse reply = new SealAction(context).getMyGroups();
        List<Groups> list = new ArrayList<>();
        if (reply != null && reply.getResult() != null) {
            for (GetGroupMemberResponse.ResultEntity r : reply.getResult()) {
                list.add(new Groups(r.getId(), r.getName(), r.getPortraitUri(), r.getDisplayName()));
            }
        }
        return list;
    }

    /**
     * Runs the load on the worker and posts the success or the error to the main thread. The error
     * text goes through String.valueOf, so a null message arrives as "null".
     */
    private <T> void deliver(final Callable<T> load, final ResultCallback<T> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = load.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches again on every call, even when friends are already kept.
     */
    public void getFriends(ResultCallback<List<Friend>> callback) {
        deliver(new Callable<List<Friend>>() {
            @Override
            public List<Friend> call() throws Exception {
                return loadFriends();
            }
        }, callback);
    }

    public void getGroups(ResultCallback<List<Groups>> callback) {
        deliver(new Callable<List<Groups>>() {
            @Override
            public List<Groups> call() throws Exception {
                return loadGroups();
            }
        }, callback);
    }

    /**
     * The friend with this id, or null when the signed-in user has no such friend. The friends are
     * fetched first (on the worker, waited for) if they are not kept yet for this account.
     */
    public Friend getFriendByID(String userId) {
        boolean kept;
        synchronized (this) {
            // friendsOwner starts out null, so the first lookup always fetches. A change of
            // signed-in account also triggers a fetch.
            kept = signedInUser().equals(friendsOwner);
        }
        if (!kept) {
            try {
                // get() blocks the caller until this load, and any load queued ahead of it, has
                // finished.
                worker.submit(new Callable<List<Friend>>() {
                    @Override
                    public List<Friend> call() throws Exception {
                        return loadFriends();
                    }
                }).get();
            } catch (Exception e) {
                // A failed fetch gives null, the same result as "no such friend".
                return null;
            }
        }
        synchronized (this) {
            for (Friend friend : friends) {
                if (friend.getUserId().equals(userId)) {
                    return friend;
                }
            }
        }
        return null;
    }

    /** Forgets a friend the backend has deleted. */
    public synchronized void deleteFriend(String userId) {
        // Walks backwards so that removing an entry does not skip the next one. Every entry with
        // the id is removed.
        for (int i = friends.size() - 1; i >= 0; i--) {
            if (friends.get(i).getUserId().equals(userId)) {
                friends.remove(i);
            }
        }
    }

    public String getPortraitUri(Friend friend) {
        // A friend with no portrait gives null rather than throwing.
        return friend.getPortraitUri() == null ? null : friend.getPortraitUri().toString();
    }

    public String getPortraitUri(Groups groups) {
        return groups.getPortraitUri();
    }

    public String getPortraitUri(UserInfo userInfo) {
        return userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString();
    }
}
