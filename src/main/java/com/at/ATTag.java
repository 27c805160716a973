/*
 * Builds tracking hit URLs and sends them as HTTP GET requests through one shared instance that
 * holds site settings and launch counters kept in shared preferences. send chooses a path by
 * offlineMode: Always stores a built URL in the database, while the other modes push an operation
 * onto a stack and submit drainTask to a single-thread executor. Each drain checks WiFi and mobile
 * state, replays stored rows first, then builds and sends the current hit, and may store it on
 * failure. URLs over 1600 characters are cut by splitUrl into numbered parts, each queued as its
 * own operation. getInstance must run before send.
 */
package com.at;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

@SuppressWarnings("deprecation")
public class ATTag
{
    /**
     * Never sends queued hits and drops them on failure, Required sends queued hits and stores
     * fresh ones that fail, Always stores each hit from send without trying the network.
     */
    public enum OfflineMode
    {
        OfflineModeNever,
        OfflineModeRequired,
        OfflineModeAlways
    }

    /**
     * Set by the first getInstance call; while it is null, send hands an error to logError and
     * sends nothing.
     */
    private static ATTag instance				 = null;

    private Context context;
    private String domain;
    private String scheme						 = "http";
    private String hostSuffix;
    private String siteNumber;
    private String pageName;
    /**
     * getInstance always starts with OfflineModeNever, so callers switch modes by assigning this
     * field afterwards.
     */
    public OfflineMode offlineMode;
    private ATReachability reachability;
    private ATDbHelper dbHelper;
    private ATPhoneInformation phoneInfo;
    /**
     * A yyyyMMdd string kept under ATFirstLaunch; empty until buildUrl first stores today's date.
     */
    private String firstLaunchDate;
    private int firstLaunchCount;

    /**
     * Held only in memory, so each new instance sends daysSinceLastLaunch again on its first two
     * URLs.
     */
    private int daysSinceLaunchSentCount;

    /**
     * Whole days from midnight of the saved last-launch day to construction time; stays 0 when
     * nothing is saved or the saved text fails to parse.
     */
    private long daysSinceLastLaunch;

    /**
     * Hours, minutes and seconds joined by a literal x, so 14:05:09 is written as 14x05x09.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat ("HH'x'mm'x'ss", Locale.getDefault());

    private ATTag(Context context, String domain, String siteNumber, String pageName, OfflineMode offlineMode)
    {
        this.domain = domain;
        this.siteNumber = siteNumber;
        this.pageName = pageName;
        this.offlineMode = offlineMode;
        this.hostSuffix = ".xiti.com";

        this.context = context;
        this.dbHelper = new ATDbHelper(context);
        this.reachability = new ATReachability(context);
        this.phoneInfo = new ATPhoneInformation(context);

        SharedPreferences prefs = this.context.getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
        firstLaunchDate = prefs.getString("ATFirstLaunch", "");
        firstLaunchCount = prefs.getInt("ATFirstLaunchCount", 0);
        daysSinceLaunchSentCount = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String oldLaunchDateString = prefs.getString("ATLastLaunch", "");
        Date newLaunchDate = new Date();
        // No saved day means this is the first run the preferences know of.
        if (oldLaunchDateString.length() == 0)
        {
            daysSinceLastLaunch = 0;
        }
        else
        {
            try
            {
                long diff = newLaunchDate.getTime() - dateFormat.parse(oldLaunchDateString).getTime();
                // The saved day parses to its midnight, so the division truncates: saved midnight
                // and now 30 hours later gives 108,000,000 / 86,400,000 = 1.
                daysSinceLastLaunch = diff / (24 * 60 * 60 * 1000);
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }

        }
        // Overwritten on every construction, so the next run measures from this one; commit writes
        // before returning.
        prefs.edit().putString("ATLastLaunch", dateFormat.format(newLaunchDate)).commit();
    }

    /**
     * Later calls ignore their arguments and return the first instance.
     */
    public static ATTag getInstance(Context context, String domain, String siteNumber, String pageName)
    {
        if(instance == null)
        {
            instance = new ATTag(context, domain, siteNumber, pageName, OfflineMode.OfflineModeNever);
        }
        return instance;
    }

    public static void send(ATParams params)
    {
        if(instance == null)
        {

            logError("Error when trying to use ATTag", new IllegalStateException("ATTag must be initialized before use."));
        }
        else
        {
            ATTag tag = instance;

            // Country is forced to offline and the URL is built now, so its time fields record the
            // moment of send even though it goes out later.
            if(tag.offlineMode == OfflineMode.OfflineModeAlways)
            {
                params.setCountry("offline");
                String url = tag.buildUrl(params);
                ATTagOperation task = new ATTagOperation(url);
                tag.dbHelper.addTask(task);
            }
            else if(tag.offlineMode == OfflineMode.OfflineModeRequired)
            {
                // The URL is left unbuilt here; drainTask builds it when it runs, with the country
                // set from the network type found then.
                tag.enqueue(new ATTagOperation(params, false, ATTagOperation.DEFAULT_TYPE));
            }
            else if(tag.offlineMode == OfflineMode.OfflineModeNever)
            {
                tag.enqueue(new ATTagOperation(params, true, ATTagOperation.DEFAULT_TYPE));
            }
        }
    }

    /**
     * Every call changes counters, including the persisted firstLaunchCount, whether or not the
     * URL is later sent.
     */
    private String buildUrl(ATParams params)
    {
        StringBuilder builder = new StringBuilder(scheme);

        builder
                .append("://")
                .append(domain)
                .append(hostSuffix)
                .append("/hit.xitif?s=")
                .append(siteNumber)
                .append("&vtag=1.3.000");

        if(params != null)
        {
            builder.append(params.toString());

            // The page name fills sig2 only when the caller's params set none, and is encoded with
            // the platform default charset.
            if(!params.containsKey(ATParams.KEY.sig2) && !TextUtils.isEmpty(pageName))
            {
                builder.append('&').append(ATParams.KEY.sig2).append('=');
                builder.append(URLEncoder.encode(pageName));
            }
        }
        else if(!TextUtils.isEmpty(pageName))
        {
            builder.append('&').append(ATParams.KEY.sig2).append('=');
            builder.append(URLEncoder.encode(pageName));
        }

        builder.append(phoneInfo);
        builder.append('&').append(ATParams.KEY.hitTime).append('=');
        // Hit time is in seconds with its fractional part, as written by appendTime.
        appendTime(builder, System.currentTimeMillis());

        String localTime = timeFormat.format (new Date());
        builder.append('&').append (ATParams.KEY.localTime).append ('=').append (URLEncoder.encode (localTime));


        builder.append('&').append(ATParams.KEY.firstLaunch).append('=');
        // The count is persisted and rises on every build, rebuilds included, so firstLaunch is 1
        // only for the first two URLs ever built on the device.
        if (firstLaunchCount < 2)
        {
            //Check if we need to store the current date
            SharedPreferences prefs = this.context.getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
            if (firstLaunchDate == "")
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                firstLaunchDate = dateFormat.format(new Date());
                prefs.edit().putString("ATFirstLaunch", firstLaunchDate).commit();
            }

            firstLaunchCount++;
            prefs.edit().putInt("ATFirstLaunchCount", firstLaunchCount).commit();

            builder.append("1");

            // The referrer store goes only on URLs that carry firstLaunch=1.
            String refStore = ATReceiver.getReferrerStore(this.context);
            if (refStore != null)
                builder.append('&').append (ATParams.KEY.referrerStore).append('=').append(refStore);
        }
        else
        {
            builder.append("0");
        }
        builder.append('&').append(ATParams.KEY.firstLaunchDate).append('=').append(firstLaunchDate);

        // Only the first two URLs built by this instance carry the day gap.
        if (daysSinceLaunchSentCount < 2)
        {
            builder.append('&').append(ATParams.KEY.daysSinceLastLaunch).append('=').append(daysSinceLastLaunch);
            daysSinceLaunchSentCount++;
        }
        if (params.backgroundType == ATParams.BackgroundType.TASK)
            builder.append('&').append("bg=task");
        return builder.toString();
    }

    private boolean doRequest(String url)
    {
    	// A long URL is not sent here; its parts are queued, and true means only that they were
    	// queued. Each part then succeeds or fails in its own drain.
    	if (url.length() > 1600)
    	{
    		// split the Url
    		ArrayList<String> splitUrl = splitUrl (url);
    		
    		int pos = splitUrl.size() - 1;
        	
            // splitUrl puts the scheme, host, path and site number last in its list.
            String lPrefix = splitUrl.get(pos);
            
            // send all parts
        	
            for (int p = 0; p < pos; ++p)
            {
            	// each part is sent behind the domain and path
            	String lUrl = new StringBuilder(lPrefix).append(splitUrl.get(p)).toString();
            	ATTagOperation task = new ATTagOperation(lUrl);
                enqueue(task);
            }
            
            return true;
    	}
    	else
    	{

    		HttpGet get = new HttpGet(url);
    		HttpResponse response = null;
    		try
    		{
    			response = ATHttpManager.getInstance().client.execute(get);
    			// With a response, any status code counts as sent; only a null response or an
    			// exception returns false.
    			if (response == null)
    			{
    				StringBuilder sb = new StringBuilder();
    				sb.append("AT.RequestNoResponse(")
    				.append(url)
    				.append(")");

    				return false;
    			}
    			else
    			{
    				StringBuilder sb = new StringBuilder();
    				sb.append("AT.RequestSent ")
    				.append(response.getStatusLine().getStatusCode())
    				.append(" url(")
    				.append(url)
    				.append(")");
    			}
    		}
    		catch (ClientProtocolException e)
    		{
    			logError("ClientProtocolException AT.doRequest("+url+") !", e);
    			return false;
    		}
    		catch (IOException e)
    		{
    			logError("IOException AT.doRequest("+url+") !", e);
    			return false;
    		}
    		finally
    		{
    			// Runs on every path, releasing the connection whether or not the request worked.
    			get.abort ();
    		}

    		return true;
    	}
    }

    private boolean sendOperation(ATTagOperation operation)
    {
        boolean isSuccessful = doRequest(operation.url);
        // Only operations loaded from the database have a row to delete, and only after a
        // successful request; fresh ones keep DEFAULT_TYPE.
        if (operation.dbId != ATTagOperation.DEFAULT_TYPE & isSuccessful)
        {
            int taskId = operation.dbId;
            dbHelper.removeTask(taskId);
        }
        return isSuccessful;
    }

    /**
     * One worker thread, so drains run one at a time in the order they were submitted.
     */
    private final ScheduledThreadPoolExecutor executor	= new ScheduledThreadPoolExecutor (1);

    private final Stack<ATTagOperation> operations		= new Stack<ATTagOperation>();


    /**
    * Adds a new operation at the bottom of the operation stack and starts the execution of enqueued operations.
    *
    * @param op The new operation to add to the execution stack.
    */
    private void enqueue (ATTagOperation op)
    {
        try
        {
            synchronized (this.operations)
            {
                // Insert at index 0 and pop from the end make the stack first-in first-out:
                // enqueue A then B gives [B, A], and the first pop returns A.
                this.operations.add(0, op);
            }

            // and process it
            this.executor.execute (drainTask);
        }
        catch (Exception e)
        {
            // the task can't be executed...
        }
    }

    /**
    * The new operations which need to be executed on async thread.
    * Pops the operation on top of the stack and executes it.
    */
    private final Runnable drainTask = new Runnable ()
    {
        public void run ()
        {
        	ATTagOperation op = null;
            synchronized (ATTag.this.operations)
            {
                if (!ATTag.this.operations.empty ())
                {
                    op = ATTag.this.operations.pop ();
                }
            }

            //first try and send all saved hits, if that works, try to send current one, if that also works, all ok
            if(op != null)
            {
                // isSuccessful starts true only when WiFi or mobile reports CONNECTED.
                ATReachability.NetworkStatus status;
                // A device without wifi or without a mobile radio has no network info of that type.
                NetworkInfo wifi = reachability.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = reachability.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifi != null && wifi.getState().equals(NetworkInfo.State.CONNECTED))
                {
                    reachability.reachable = true;
                    status = ATReachability.NetworkStatus.ReachableViaWiFi;
                }
                else if (mobile != null && mobile.getState().equals(NetworkInfo.State.CONNECTED))
                {
                    reachability.reachable = true;
                    status = ATReachability.NetworkStatus.ReachableViaWWAN;
                }
                else
                {
                    status = ATReachability.NetworkStatus.NotReachable;
                }
                boolean isSuccessful = (status != ATReachability.NetworkStatus.NotReachable);

                if(isSuccessful)
                {
                    // Stored rows go before the current hit, and the loop stops at the first
                    // failure so the remaining rows stay stored.
                    List<ATTagOperation> tasks = dbHelper.getAllTasks();
                    for(ATTagOperation task : tasks)
                    {
                        if (!sendOperation(task))
                        {
                            isSuccessful = false;
                            break;
                        }
                    }
                    if (isSuccessful)
                    {
                        // An operation with neither URL nor params has nothing to send once the
                        // replay is done.
                        if (op.isEmpty())
                        {
                            dbHelper.close ();
                            return;
                        }
                        else
                        {
                            ATParams params = op.params;
                            if (params != null)
                            {
                                try
                                {
                                    // In Always mode the country stays offline even when a network
                                    // is up.
                                    if (offlineMode == OfflineMode.OfflineModeAlways)
                                        params.setCountry ("offline");
                                    else if (status == ATReachability.NetworkStatus.ReachableViaWiFi)
                                    {
                                        params.setCountry("wifi");
                                    }
                                    else if (status == ATReachability.NetworkStatus.ReachableViaWWAN)
                                    {
                                        params.setCountry("gsm");
                                    }
                                    else if (status == ATReachability.NetworkStatus.NotReachable)
                                    {
                                        params.setCountry("wifi");
                                    }
                                }
                                catch (Throwable e)
                                {
                                }
                                // Params operations get a fresh URL here, so hit time and counters
                                // reflect the moment of sending; URL-only operations, such as
                                // split parts, go out as stored.
                                op.url = buildUrl(params);
                            }
                            isSuccessful = sendOperation(op);
                            if (isSuccessful)
                            {
                                dbHelper.close ();
                                return;
                            }
                        }
                    }
                    else if(op.isEmpty())
                    {
                        dbHelper.close();
                        return;
                    }
                }

                // Reached when offline, when the replay failed (the current hit is then not tried
                // at all) or when its send failed. Only fresh operations are stored, since
                // database rows are still in their table.
                if(op.dbId == ATTagOperation.DEFAULT_TYPE && offlineMode != OfflineMode.OfflineModeNever)
                {
                    ATParams params = op.params;
                    if(params != null)
                    {
                        // Stored hits are rebuilt with country offline before saving.
                        params.setCountry("offline");
                        op.url = buildUrl(params);
                    }

                    if(op.url.indexOf("http", 0) != -1)
                        dbHelper.addTask(op);
                }
                dbHelper.close ();
            }
            ATTag.this.operations.empty ();
        }
    };

    private static void logError(String context, Exception error)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("AT Exception :")
                .append(context).append(" \t  ")
                .append("Error message :").append(error.getMessage());
    }

    public static void appendTime(StringBuilder builder, long when)
    {
        // Milliseconds become seconds with a fraction, so 1500 gives dts 1.5, n 1 and dec "0.5",
        // and the builder receives "1.5"; 2000 gives "2.0".
        double dts = when / 1000.0;
        long n =  (long)dts;
        builder.append(n);
        String dec = new Double(dts - n).toString();
        builder.append(dec.length() > 1 ? dec.substring(1) : "");
   }
    
    // NEED to split in several URL 
    private static ArrayList<String> splitUrl(String aUrl)
    {
    	ArrayList<String> lResultURL = new ArrayList<String>();
    	HashMap<String, String[]> lToSplit = new HashMap<String, String[]>();
    	// Only the length of this seconds count is used, as part of the size margin in the checks
    	// below.
    	String lOlt = String.valueOf(System.currentTimeMillis() / 1000);
    	int lOltLength = lOlt.length();
    	
    	// List of parameter who can be splitted
    	Map<String, String> lDico = new HashMap<String, String>();
    	lDico.put("ati", ",");
    	lDico.put("atc", ",");
    	lDico.put("pdtl", "|");
    	lDico.put("stc", ",");
    	lDico.put("dz", "|");
    	
    	// the url without the splittable parameters that are too long for one part
    	String lRemaining = aUrl;
    	
    	Iterator<Map.Entry<String, String>> lIt = lDico.entrySet().iterator();
	    while (lIt.hasNext())
	    {
	        Map.Entry<String, String> lPair = lIt.next();
	        String lNameParameter = lPair.getKey();
	        
	        if(aUrl.contains(lNameParameter))
	        {
	        	// The value begins after the name and its equals sign; only the first match of the
	        	// name is read.
	        	String lParameter = aUrl.substring(aUrl.indexOf(lNameParameter) + lNameParameter.length() + 1);
	        	
	        	int idx = lParameter.indexOf("&");
	        	// With no later '&', or an empty value, the rest of the URL is kept as the value.
	        	if(idx > 0)
	        	{
	        		lParameter = lParameter.substring(0, idx);
	        	}
	        	
	        	// Only a value too long for one part leaves the remaining URL; a shorter one stays
	        	// with the ordinary parameters.
	        	if (lParameter.length() > 1600)
	        	{
	        		lRemaining = lRemaining.replace("&" + lNameParameter + "=" + lParameter, "");
	        		try {
						// The separator is matched in its encoded form, %2C for a comma and %7C
						// for a bar, so a%2Cb%2Cc gives a, b and c.
						lToSplit.put(lNameParameter, lParameter.split(URLEncoder.encode(lDico.get(lNameParameter), "UTF-8")));
					}
	        		catch (UnsupportedEncodingException e) {	// Never should happen if the JVM supports UTF-8 ...
						e.printStackTrace();
					}
	        	}	  	
	        }
		}
	    
	    String[] lSplit = lRemaining.split("&");
	    List<String> lArray = Arrays.asList(lSplit);
	    List<String> lToTreat = new ArrayList<String>(lArray);
	    // The piece before the first '&' is the base; remove drops its first occurrence from the
	    // pairs to pack.
	    String lPrefix = lToTreat.get(0);
 	    lToTreat.remove(lPrefix);
 	    
 	    // Index of the part now being filled; parts before it are closed.
 	    int lIndiceArray = 0;
 	    int lCurrentLengthElement = 0;
 	    
 	    if(lResultURL.size() != 0)
    		lCurrentLengthElement = lResultURL.get(0).length();

 	    for (String lNext : lToTreat)
	    {
	    	// A pair joins the current part while pair, part, 30 and the seconds length stay
	    	// within 1600: with a 1500-character part and a 10-digit count, a 50-character pair
	    	// gives 1590 and fits, a 70-character one gives 1610 and opens a new part.
	    	if (lNext.length() + lCurrentLengthElement + 30 + lOltLength <= 1600) // With separator etc
	    	{
	    		if(lResultURL.size() == 0)
	    		{
	    			lResultURL.add("&" + lNext);
	    		}
	    		else
	    		{
	    			lResultURL.set(lIndiceArray, new StringBuilder(lResultURL.get(lIndiceArray)).append("&").append(lNext).toString());
	    		}
	    		lCurrentLengthElement = lResultURL.get(lResultURL.size() - 1).length();
	    	}
	    	else
	    	{
	    		lIndiceArray = lIndiceArray + 1;
	    		
	    		if (lNext.length() + 30 + lOltLength < 1600) // Else can't transmit the parameter.
	    		{
	    			lResultURL.add("&" + lNext);
	    		}
	    		else
		    	{
	    			// A pair too long for any part is replaced by an AT_HITERROR marker rather
	    			// than sent whole.
	    			lResultURL.add("&AT_HITERROR&" + lNext.substring(0, lIndiceArray));	// Can't transmit request
		    	}
	    		lCurrentLengthElement = lResultURL.get(lResultURL.size() - 1).length();
	    	}
	    }
	    
 	    
 	    // Treat the user divisable parameters
 	    for (Map.Entry<String, String[]> lPair : lToSplit.entrySet())
	    {
 	    	String lKey = lPair.getKey();
 	    	boolean lLabelWritten = false;
 	    	String lParameter = "&" + lKey + "=";
 	    	
 	    	for(int j = 0, lSize = lPair.getValue().length ; j < lSize ; ++j)
		    {
 	    		// The separator goes back encoded, as it was in the value.
	    		String lContentSeparator = URLEncoder.encode(lDico.get(lKey));
 	    		String[] lContentSplit = lToSplit.get(lKey);
 				String lCurrentValue = lToSplit.get(lKey)[j];
		    	int lCurrentValueLength = lCurrentValue.length();

		    	int lPrefixLength = lPrefix.length();

        		if (lResultURL.get(lIndiceArray).length() + lPrefixLength + lCurrentValueLength + 30 + lOltLength <= 1600)
        		{
		    		// Insert the label when not already inserted
		    		if(!lLabelWritten)
		    		{
		    			lLabelWritten = true;
		    			lResultURL.set(lIndiceArray, new StringBuilder(lResultURL.get(lIndiceArray)).append(lParameter).toString());
		    		}
		    		
	    			lResultURL.set(lIndiceArray, new StringBuilder(lResultURL.get(lIndiceArray)).append(lContentSplit[j]).append(lContentSeparator).toString());
	    			continue;
        		}
        		else
	    		{
		    		// Change array position
		    		lResultURL.add(lParameter);
		    		lIndiceArray++;
		    		
		    		// If the user parameter can be transmitted by one hit
		    		if (lCurrentValueLength + lPrefixLength + 30 + lOltLength < 1600)
		    		{
		    			lResultURL.set(lIndiceArray, new StringBuilder(lResultURL.get(lIndiceArray)).append(lContentSplit[j]).append(lContentSeparator).toString());
		    			continue;
		    		}
		    		else
		    		{
		    			lResultURL.set(lIndiceArray, new StringBuilder(lResultURL.get(lIndiceArray)).append("AT_HITERROR").append(lContentSeparator).toString());
		    			continue;
		    		}
	    		}
			}
 	    	
	    }
 	    
 	    // Add multi headers
 	    
 	    long time = 0;
 	    
 	    // The hit id is the local hour, minute and second followed by a random whole number below
 	    // 10,000,000, so 09:05:03 with 1234567.8 gives 0905031234567; every part of one split
 	    // shares it.
 	    Random rand = new Random();
 	    double randomNumber = rand.nextDouble();
 	    randomNumber *= 10000000d;
 	    time += randomNumber;

 	    Calendar cal = Calendar.getInstance();
 	    cal.setTime(new Date());
 	    int lHour = cal.get(Calendar.HOUR_OF_DAY);
 	    int lMin = cal.get(Calendar.MINUTE);
 	    int lSec = cal.get(Calendar.SECOND);

 	    String lHit = String.format(Locale.getDefault(), "%02d%02d%02d%d", lHour, lMin, lSec, time);
 	    
 	    for(int j = 0, lSize = lResultURL.size() ; j < lSize ; ++j)
	    {
 	    	// Positions count from 1, so the first of three parts begins &mh=1-3-0905031234567-
 	    	// followed by its own pairs.
 	    	lResultURL.set(j, "&mh=" + String.valueOf(j + 1) + "-" + lResultURL.size() + "-" + lHit + "-" + lResultURL.get(j));
	    }
 	    
 	    // Add domain and path
 	    lResultURL.add(lPrefix);
	    
	    return lResultURL;
    }

}
