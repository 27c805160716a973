/*
 * Builds the query-string portion of a request from an insertion-ordered map of parameter names to
 * values, followed by a list of product elements. KEY supplies the short parameter names as static
 * strings, which its static initializer fills in. toString writes each non-empty entry as
 * "&name=value" with the value URL-encoded, then appends each product's own query text. The map
 * also carries a background type and a timer field.
 */
package com.at;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

/**
 * LinkedHashMap keeps insertion order, so parameters appear in the serialized string in the order
 * they were first put.
 */
public class ATParams extends LinkedHashMap<String, String>
{
    /**
     * Package-private and left unset by the constructor, so it is null until some other code
     * assigns NONE or TASK.
     */
    BackgroundType backgroundType;
    private Timer timer;
    /**
     * This list is public and may be replaced with null, which is why toString checks it before
     * iterating.
     */
    public ArrayList<ATProductElement> products;
    
    public ATParams() {
        this.timer = null;
        this.products = new ArrayList<ATProductElement>();
    }
    
    /**
     * The value is stored under the "cn" key, and a second call replaces the earlier value without
     * changing its position in the order.
     */
    public final void setCountry(final String s) {
        this.put(KEY.country, s);
    }
    
    @Override
    public String toString() {
        // Whenever anything is written, the result begins with "&", because every entry and
        // product fragment is prefixed that way.
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, String> entry : this.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            // Null and empty values are skipped entirely, so a key that was put with "" leaves no
            // "name=" fragment.
            if (value != null && value.length() > 0) {
                // Only the value is encoded, not the key. For example, country "new zealand"
                // becomes "&cn=new+zealand", because URLEncoder turns spaces into '+'.
                sb.append("&").append(key).append("=").append(URLEncoder.encode(value));
            }
        }
        // Products are always appended after every map entry, whatever order they were added in
        // relative to the map's parameters.
        if (this.products != null) {
            // Product parameters are numbered starting at 1
            for (int size = this.products.size(), i = 0; i < size; ++i) {
                sb.append(this.products.get(i).toQueryString(i + 1));
            }
        }
        return sb.toString();
    }
    
    /**
     * Two states that the backgroundType field can hold.
     */
    public enum BackgroundType
    {
        NONE, 
        TASK;
    }
    
    /**
     * These fields are public static and not final, so any code can reassign one, and the change
     * affects every later put or lookup that uses that key. Their values are set once by the
     * static block when KEY is first used.
     */
    public static final class KEY
    {
        /**
         * The upper-case fields here are given values such as "INT", "audio" or "ext", which are
         * codes rather than the abbreviated parameter names held by most lower-case fields.
         */
        public static String ANIMATION;
        public static String AREA_TYPE;
        public static String AUDIO;
        public static String EXTERNAL;
        public static String INT_TYPE;
        public static String INTERNAL;
        public static String NORMAL_TYPE;
        public static String SELECT_TYPE;
        public static String TEXT_TYPE;
        public static String VIDEO;
        public static String action;
        public static String adCount;
        public static String hitTime;
        public static String adTrackingCode;
        public static String adTrackingId;
        public static String adType;
        public static String amountExcludingTax;
        public static String appName;
        public static String appVersion;
        public static String cartId;
        public static String firstLaunch;
        public static String chapterId;
        public static String clicks;
        public static String clientId;
        public static String command;
        public static String commandIdKey;
        public static String contentId;
        public static String country;
        public static String discount;
        public static String discountCcKey;
        public static String discountCodeKey;
        public static String discountFlagKey;
        public static String daysSinceLastLaunch;
        public static String discountTotal;
        public static String downloadUrl;
        public static String extraOffset;
        public static String firstLaunchDate;
        public static String fingerprint;
        public static String fingerprintHash;
        public static String format;
        public static String gyroX;
        public static String gyroY;
        public static String localTime;
        public static String itemQuantity;
        public static String language;
        public static String manufacturerModel;
        public static String mediaCode;
        public static String mediaPlayer;
        public static String mediaTime;
        public static String mediaTotalTime;
        public static String metric1;
        public static String metric3;
        public static String metric4;
        public static String metric5;
        public static String metric6;
        public static String metric7;
        public static String metric8;
        public static String model;
        public static String newCustomer;
        public static String nextPage;
        public static String orientation;
        public static String osName;
        public static String placement;
        public static String player;
        public static String positionX;
        /**
         * The fields ending in Key, for example priceKey, are given upper-case words such as
         * "PRICE" rather than short lower-case abbreviations.
         */
        public static String priceKey;
        public static String priceTaxesKey;
        public static String productCd;
        public static String productCodeKey;
        public static String productDate;
        public static String productIdType;
        public static String productNameKey;
        public static String productType;
        public static String publisher;
        public static String quantityKey;
        public static String referrerStore;
        public static String refresh;
        public static String resolution;
        public static String roiAmount;
        public static String sig;
        public static String sig2;
        public static String startTime;
        public static String statusCode;
        public static String taxes;
        public static String taxesKey;
        public static String type;
        
        static {
            KEY.language = "lng";
            KEY.model = "mdl";
            KEY.osName = "os";
            KEY.country = "cn";
            KEY.appVersion = "apvr";
            KEY.clientId = "idclient";
            KEY.sig2 = "s2";
            KEY.sig = "s";
            KEY.placement = "p";
            KEY.contentId = "pid";
            KEY.chapterId = "pchap";
            KEY.productIdType = "pidt";
            KEY.hitTime = "na";
            KEY.localTime = "hl";
            KEY.extraOffset = "xto";
            KEY.positionX = "x";
            KEY.format = "f";
            KEY.mediaCode = "mc";
            KEY.nextPage = "np";
            KEY.clicks = "clic";
            KEY.type = "type";
            KEY.adTrackingId = "ati";
            KEY.adTrackingCode = "atc";
            KEY.publisher = "pub";
            KEY.player = "plyr";
            // Some parameter names differ only by letter case, such as "a" for action here and "A"
            // for AREA_TYPE, so case must be preserved wherever keys are compared.
            KEY.action = "a";
            KEY.refresh = "rfsh";
            KEY.metric1 = "m1";
            KEY.metric3 = "m3";
            KEY.metric4 = "m4";
            KEY.metric5 = "m5";
            KEY.metric6 = "m6";
            KEY.metric7 = "m7";
            KEY.metric8 = "m8";
            KEY.cartId = "idcart";
            KEY.command = "cmd";
            KEY.roiAmount = "roimt";
            KEY.amountExcludingTax = "mtht";
            KEY.mediaTotalTime = "mtttc";
            KEY.fingerprint = "fp";
            KEY.fingerprintHash = "fpht";
            KEY.taxes = "tax";
            KEY.mediaPlayer = "mp";
            KEY.downloadUrl = "dl";
            KEY.startTime = "st";
            KEY.newCustomer = "newcus";
            KEY.productCd = "pcd";
            KEY.productDate = "pdt";
            KEY.itemQuantity = "qte";
            KEY.mediaTime = "mt";
            KEY.discount = "dsc";
            KEY.discountTotal = "dscht";
            KEY.productCodeKey = "pcode";
            KEY.INT_TYPE = "INT";
            KEY.NORMAL_TYPE = "N";
            KEY.TEXT_TYPE = "T";
            KEY.SELECT_TYPE = "S";
            KEY.AREA_TYPE = "A";
            KEY.AUDIO = "audio";
            KEY.VIDEO = "video";
            KEY.ANIMATION = "animation";
            KEY.INTERNAL = "int";
            KEY.EXTERNAL = "ext";
            // This value, like the others ending in Key below, is upper case with underscores
            // rather than a short lower-case abbreviation.
            KEY.commandIdKey = "ID_COMMANDC";
            KEY.productNameKey = "PRODUCT_NAME";
            KEY.quantityKey = "QUANTITY";
            KEY.priceKey = "PRICE";
            KEY.priceTaxesKey = "PRICE_TAXES";
            KEY.taxesKey = "TAXES";
            KEY.discountFlagKey = "DS";
            KEY.discountCcKey = "DSCC";
            KEY.discountCodeKey = "DISCOUNT_CODE";
            KEY.orientation = "o";
            KEY.gyroY = "gy";
            KEY.gyroX = "gx";
            KEY.manufacturerModel = "mfmd";
            KEY.statusCode = "stc";
            KEY.appName = "an";
            KEY.adType = "at";
            KEY.adCount = "ac";
            KEY.resolution = "r";
            KEY.productType = "ptype";
            KEY.firstLaunchDate = "fld";
            KEY.firstLaunch = "lch";
            KEY.referrerStore = "refstore";
            KEY.daysSinceLastLaunch = "dslu";
        }
    }
}
