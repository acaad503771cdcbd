/*
 * Keeps up to ten recent search keywords per user. It stores them as a JSON string array in the
 * default MMKV store, under a key that gets the user id appended when one is present.
 */
package com.branetra.wlt.ui.search.data.vm;

import android.text.TextUtils;
import android.util.Log;

import com.branetra.wlt.helper.AccountManager;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rxhttp.wrapper.utils.GsonUtil;

public class SearchHistoryManager {
   /**
    * The key is static, so it is shared by every instance and rebuilt by each constructor call.
    */
   private static String KEY = "mmkv_history";
   public List<String> history_keywords;

   public SearchHistoryManager() {
      KEY = "mmkv_history";
      // Throws a NullPointerException if there is no user info. An empty user id keeps the plain
      // key.
      if(KEY.equals("mmkv_history") && ! TextUtils.isEmpty(Objects.requireNonNull(AccountManager.Companion.instance().userInfo()).getUserId())){
         KEY += "_" + Objects.requireNonNull(AccountManager.Companion.instance().userInfo()).getUserId();
      }
      // A missing entry falls back to "[]", so a new user starts with an empty list.
      String historyJson = Objects.requireNonNull(MMKV.defaultMMKV().decodeString(KEY,"[]"));
      Type type = new TypeToken<List<String>>(){}.getType();
      history_keywords = GsonUtil.fromJson(historyJson, type);
      Log.d("loper77","historyJson->"+historyJson);
   }

   public void addHistory(String keyword){
      if(history_keywords == null) history_keywords = new ArrayList<>();
      // A repeated keyword is ignored. It is not moved to the end.
      if(history_keywords.contains(keyword)) return;
      history_keywords.add(keyword);
      // After the 11th entry is added, the oldest one at index 0 is dropped, keeping at most ten.
      if(history_keywords.size() > 10) history_keywords.remove(0);
      MMKV.defaultMMKV().encode(KEY, GsonUtil.toJson(history_keywords));
      Log.d("loper77","KEY->"+KEY+"json->"+GsonUtil.toJson(history_keywords));
   }

   public void clearHistory(){
      MMKV.defaultMMKV().remove(KEY);
      history_keywords.clear();
   }

}
