/*
 * Turns one ad JSON object into a dialog plus an AdResult describing it. The JSON is first parsed
 * into a Loader, which becomes an image dialog or an HTML dialog depending on its concrete type.
 * In restricted mode, an item whose store link names a package from the restricted list is dropped
 * by returning null.
 */
package app.iaa.manager

import android.content.Context
import app.iaa.AdResult
import app.iaa.AppResourceIds
import app.iaa.ConfigProvider
import iaa.image.DialogConfig
import iaa.image.ImageIaaDialog
import com.synelix.commonlib.iaa.html.HtmlIaaDialog
import com.synelix.commonlib.iaa.html.IaaParameters
import org.json.JSONObject

class IaaFactory {
    /**
     * AdResult whose priority is fixed by the subclass: 1 for plain image items and 2 for HTML
     * items, which also carry a url and a title.
     */
    private sealed class BaseItem(
        override val id: Int,
        override val url: String?,
        override val title: String?,
        override val type: String,
        override val priority: Int
    ) : AdResult {

        class SimpleItem(id: Int, type: String) :
            BaseItem(id, null, null, type, 1)

        class HtmlItem(id: Int, url: String?, title: String?, type: String) :
            BaseItem(id, url, title, type, 2)
    }


    private fun buildItem(context: Context, json: JSONObject): DialogIaa.Loader? {
        // The image config parser is tried first, so JSON that both parsers accept becomes a
        // DialogConfig.
        return DialogConfig.parse(context, json) ?: IaaParameters.parse(context, json)
    }

    // Package id of a store link, or null when the url is no store link
    private fun extractMarketId(url: String): String? {
        if (!url.contains("market://details?")) return null
        // Takes the text after the first id= up to the next &, so a url ending in
        // details?id=a.b&hl=en yields a.b.
        return url.split("id=")[1].substringBefore('&')
    }

    /**
     * Returns a new list with every entry equal to the given package removed. The receiver is left
     * unchanged and the order is kept.
     */
    fun ArrayList<String>.excludeOwnPackage(myAppPackageName: String): ArrayList<String> {
        val newList = ArrayList<String>()
        for (packageName in this) {
            if (packageName != myAppPackageName) newList.add(packageName)
        }
        return newList
    }

    fun createIaaWithConfig(context: Context, jsonObject: JSONObject): Pair<DialogIaa, AdResult>? {
        val item = buildItem(context, jsonObject) ?: return null

        // A missing id gives -1 and a missing type gives the empty string; both go into the
        // AdResult as they are.
        val idx = jsonObject.optInt(context.getString(AppResourceIds.iaa_id_json_name), -1) // AdID
        val type = jsonObject.optString(context.getString(AppResourceIds.iaa_type_json_name)) // Type

        return when (item) {
            is DialogConfig -> {
                var marketId: String? = null
                if (ConfigProvider.isRestrictedMode()) {
                    marketId = extractMarketId(item.marketUrl)
                    if (marketId != null) {
                        val hwList = ConfigProvider.getRestrictedPackages()
                        // The own package is left out, so an ad linking to this app is never
                        // blocked by the restricted list.
                        val hwListWithoutMyApp = hwList.excludeOwnPackage(context.packageName)

                        if (hwListWithoutMyApp.contains(marketId)) {
                            return null
                        }
                    }
                }
                val iaa = ImageIaaDialog(item)
                val info = BaseItem.SimpleItem(idx, type)
                iaa to info
            }
            is IaaParameters -> {
                var marketId: String? = null
                if (ConfigProvider.isRestrictedMode()) {
                    marketId = extractMarketId(item.url)
                    if (marketId != null) {
                        val hwList = ConfigProvider.getRestrictedPackages()
                        val hwListWithoutMyApp = hwList.excludeOwnPackage(context.packageName)

                        if (hwListWithoutMyApp.contains(marketId)) {
                            return null
                        }
                    }
                }
                val iaa = HtmlIaaDialog(item)
                val info = BaseItem.HtmlItem(idx, item.url, item.title, type)
                iaa to info
            }

            else -> null
        }
    }

    fun parseItem(context: Context, jsonObject: JSONObject): DialogIaa.Loader? =
        buildItem(context, jsonObject)
}
