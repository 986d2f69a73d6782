package pdb.app.common.web

import android.content.Context
import pdb.app.base.web.WebBrowserActivity
import unnamed.TokenStore

/**
 * The hybrid pages (web pages of the CMS domain that talk to the app through the bridge). Each
 * opens in the in-app browser without its navigation bar. The CMS domain is the one the Tweaks
 * screen chooses (setting [KEY_CMS_DOMAIN]), else the first entry of its list.
 */
class PDBHybirdActivity private constructor() {
    companion object {
        const val KEY_CMS_DOMAIN = "cms_domain"

        private fun cmsDomain(): String = TokenStore.domainSetting(KEY_CMS_DOMAIN, pdb.app.tweak.R.array.cms_domain)

        /** Opens [link]: a full address as it is, else a page path of the CMS domain. */
        fun open(context: Context, link: String) {
            val url = if (link.startsWith("http")) link else cmsDomain() + link.removePrefix("/")
            WebBrowserActivity.launch(context, url, enableNavBar = false)
        }

        /** The hybrid home page. */
        fun launch(context: Context) = open(context, "")

        /** The bubbling page of a personality [typeOrLink] ("INTJ"), or a page given by its address. */
        fun start(context: Context, typeOrLink: String) =
            open(context, if (typeOrLink.startsWith("http")) typeOrLink else "bubbling/$typeOrLink")

        /** The paper-plane page, for an item that names no page of its own. */
        fun openFallback(context: Context) = open(context, "paper-plane")

        /** The bubbling page, for a bubble that names no page of its own. */
        fun openBubbleFallback(context: Context) = open(context, "bubbling")
    }
}
