/*
 * Keeps an ordered queue of URLs along with a retry count for each URL. getData takes from the
 * front, insert adds at the front, and insertLastPosition and insertAgain place at the back. A URL
 * sits in the queue at most once, because each insert removes an existing copy first. Every method
 * that takes both locks takes urlQueue before urlSearchCount. Keeping that order avoids deadlock
 * between callers.
 */
package com.sec.msc.android.common.util;

import java.util.ArrayList;
import java.util.HashMap;

public class UrlQueueData
{
	/**
	 * insertAgain drops a URL when its stored count is already above this. insert sets the count
	 * to 0, eleven insertAgain calls raise it to 11, and the twelfth call removes the URL.
	 */
	private static final int maxCount = 10;
	private ArrayList<String> urlQueue = new ArrayList<String>();
	private HashMap<String, Integer> urlSearchCount = new HashMap<String, Integer>();
	  
	public UrlQueueData()
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				urlQueue.clear();
				urlSearchCount.clear();
			}
		}
	  }

	public void clear()
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				urlQueue.clear();
				urlSearchCount.clear();
			}
		}
	}

	public void insert(String url)
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				if(urlQueue.contains(url) == true)
				{
					urlQueue.remove(url);
					urlQueue.add(0,url);
				}
				else
				{
					urlQueue.add(0,url);
				}
				urlSearchCount.put(url, 0);
			}
		}
	}

	public void insertLastPosition(String url)
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				if(urlQueue.contains(url) == true)
				{
					urlQueue.remove(url);
					urlQueue.add(url);
				}
				else
				{
					urlQueue.add(url);
				}

				urlSearchCount.put(url, 0);
			}
		}
	}

	/**
	 * Moves a URL only if it is still in the queue, so it does not bring back one already taken by
	 * getData. Its count is still raised whenever the key exists.
	 */
	public void insertAgain(String url)
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				if(urlSearchCount.containsKey(url))
				{
					int count = urlSearchCount.get(url);
					if(count > maxCount)
					{
						urlQueue.remove(url);
						urlSearchCount.remove(url);
						return;
					}
					urlSearchCount.put(url, ++count);
				}

				if(urlQueue.contains(url) == true)
				{
					urlQueue.remove(url);
					urlQueue.add(url);
				}
			}
		}
	}

	public void delete(String url)
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				if(urlQueue.contains(url) == true)
				{
					urlQueue.remove(url);
					urlSearchCount.remove(url);
				}
			}
		}
	}

	public String getData()
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				if(urlQueue.isEmpty() == false)
					return urlQueue.remove(0);
			}
			return null;
		}
	}

	public void delUrlSearchCount(String url)
	{
		synchronized(urlSearchCount)
		{
			urlSearchCount.remove(url);
		}
	}

	public boolean isNotEmpty()
	{
		synchronized(urlQueue)
		{
			synchronized(urlSearchCount)
			{
				return (urlQueue.isEmpty() ? false : true);
			}
		}
	}
}
