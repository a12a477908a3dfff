/*
 * Declares a LoadingViewModel subclass for this screen with no members of its own.
 */
package app.order.success

import app.common.LoadingViewModel

class SuccessScreen : LoadingViewModel()
