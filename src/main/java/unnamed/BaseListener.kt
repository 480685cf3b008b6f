/*
 * Receives the tips a detection flow has for the user.
 */
package unnamed

interface BaseListener {
    /**
     * @param tipMsg null when the tip's own message (TipType) is meant
     */
    fun onTipUser(tipCode: Int, tipMsg: String?)
}
