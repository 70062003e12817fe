package com.melridex.mbsmap;

/**
 * Interface for receiving mall data loading events.
 * <p>
 * This listener is used with MallDataCache to receive notifications
 * about data loading results.
 */
public interface MallDataListener
{
    /**
     * Gets the value identifying this listener; registering a listener
     * replaces any registered listener returning the same value.
     * 
     * @return The identifying value.
     */
    public int getItemCount();

    /**
     * Called when loading mall data fails.
     * <p>
     * Errors include:
     * <ul>
     * <li>Error_CityCode_Not_Equal: The response belongs to another city</li>
     * <li>Error_DomNull: No document was received</li>
     * <li>Error_ParseMallDom_Failed: Failed to parse mall list XML</li>
     * <li>Error_MallList_Null: No mall list was produced</li>
     * </ul>
     * 
     * @param errorCode The error code.
     */
    public void onDataLoaded(ErrorCode errorCode);

    /**
     * Called when a specific city's mall list is received.
     * 
     * @param key The city key identifying which data was received.
     */
    public void onCodeReceived(String key);
}
