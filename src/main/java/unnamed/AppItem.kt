package unnamed

/**
 * An installed app in a list: with its daily limit in minutes (App limits), or with whether it
 * is allowed during downtime (Downtime). Empty package and name mark a header row.
 */
class AppItem private constructor(val packageName: String, val appName: String, val limitTime: Int, val enabled: Boolean) {
    constructor(packageName: String, appName: String, limitTime: Int) : this(packageName, appName, limitTime, false)

    constructor(packageName: String, name: String, enabled: Boolean) : this(packageName, name, 0, enabled)

    val name: String
        get() = appName
}
