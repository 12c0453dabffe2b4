package tai.mengzhu.circle.util

/**
 * A time in milliseconds as "mm:ss".
 */
fun Int.position2Time(): String = String.format("%02d:%02d", this / 60000, this / 1000 % 60)
