/*
 * Callback pair an item view uses to request removal or opening.
 */
package app.notify2

data class NotifyExternalData(val removeAct: (idElement: Int, skuId: Int, areaId: Int) -> Unit ,
                              val openAct: (areaId: Int, skuID: String) -> Unit)
