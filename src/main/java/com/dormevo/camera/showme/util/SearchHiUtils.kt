/*
 * Keeps a list of search terms as a JSON string array under the single storage key "ssls_lb", read
 * and written through MmkvUtil with Gson. Each change reads the whole list, edits it in memory and
 * writes it back. An empty list is stored as an empty string, which reading treats as no history.
 */
package com.dormevo.camera.showme.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class SearchHiUtils {

    // 清除搜索记录
    fun clearHistory() {
        MmkvUtil.set("ssls_lb","")
    }

    // 根据name删除历史记录
    fun deleteHistoryList(name: String): MutableList<String> {
        val searchHistoryList = getHistoryList()
        val iterator = searchHistoryList.iterator()
        while (iterator.hasNext()) {
            val word:String = iterator.next()
            if (word == name){
                // Removes every equal entry, not just the first.
                iterator.remove()
            }
        }
        setHistoryList(searchHistoryList)
        return searchHistoryList
    }

    // 获取搜索历史记录
    fun getHistoryList(): MutableList<String> {
        val json = MmkvUtil.getString("ssls_lb")
        if (TextUtils.isEmpty(json)){
            return  ArrayList()
        }else{
            val listType = object : TypeToken<List<String>>() {}.type
            val list = Gson().fromJson<MutableList<String>>(json,listType)
            return  list
        }
    }

    // 保存搜索历史记录
    fun setHistoryList(list: List<String>) {
        if (list.isEmpty()){
            MmkvUtil.set("ssls_lb","")
        }else{
            val json: String = Gson().toJson(list)
            MmkvUtil.set("ssls_lb",json)
        }
    }

    // 将历史记录存入集合，并去重
    fun insertHistory(name: String) {
        val searchHistoryList = getHistoryList()
        val iterator = searchHistoryList.iterator()
        while (iterator.hasNext()) {
            val word:String =  iterator.next()
            if (word == name){
                iterator.remove()
            }
        }
        // Adding after the removal moves a repeated term to the end, so [a, b] plus a gives [b,
        // a].
        searchHistoryList.add(name)
        setHistoryList(searchHistoryList)
    }
}
