/*
 * Android Service that parses queued EmployTask content on a background thread and caches the
 * results by title id. newTask appends to a static list. onCreate starts a thread running run,
 * which loops while isrun is true, parsing pending tasks through doTask and removing finished
 * ones. onDestroy clears the flag, which ends the loop. Readers fetch results with
 * getContentInfoList, and clearn empties the cache.
 */
package com.beldano.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beldano.entity.ContentInfoList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReadConverSerivce extends Service implements Runnable{
	/**
	 * Static shared cache keyed by trimmed title id, filled by the worker thread and read by
	 * static callers; synchronized, as is the task list.
	 */
	public static Map<String,ContentInfoList> map=Collections.synchronizedMap(new LinkedHashMap<String,ContentInfoList>());
	private volatile Boolean isrun=false;
	private static List<EmployTask> allTask=Collections.synchronizedList(new ArrayList<EmployTask>());
	
	@Override
	public void onCreate() {
		super.onCreate();
		isrun=true;
		Thread t=new Thread(this);
		t.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isrun=false;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static void newTask( EmployTask task)
	{
		allTask.add(task);
	}
	public void run() {
		while(isrun)
		{
			if(allTask.size()>0)
			{
				// Stepping i back after a removal stops the element that shifts into slot i from
				// being skipped. A task is parsed on one pass and removed on a later pass.
				for(int i=0;i<allTask.size();i++)
				{
					EmployTask lastTask=allTask.get(i);
					if(!lastTask.isRunBoolean())
					{
						doTask(lastTask);
					}
					else
					{
						allTask.remove(i);
						i--;
					}
				}
			}
		}
	}
	public void doTask(EmployTask task)
	{
		String contentString=task.getContentString();
		// Trimming makes " a" and "a" share one cache entry, and a null title id throws
		// NullPointerException here.
		String titleId=task.getTitleId().toString().trim();
		// An id that is already cached skips parsing, so duplicate tasks reuse the first result.
		if(!map.containsKey(titleId ))
		{
			ContentParser contentParser= ContentParser.getInstance();
			ContentInfoList contentInfo=contentParser.parser(contentString);
			contentInfo.setTitleString(titleId);
			map.put(titleId,contentInfo);
		}
		task.setRunBoolean(true);
	}
	public static void clearn()
	{
		map.clear();
	}
	public static ContentInfoList getContentInfoList(String titleID)
	{
		ContentInfoList contentInfo=null;
		// Returns null when the id is absent. The key is not trimmed here, so callers must pass
		// the trimmed id.
		if(map.containsKey(titleID))
		{
			contentInfo= map.get(titleID);
		}
		return contentInfo;
	}

}
