package state

import androidx.lifecycle.MutableLiveData

/** The observable value of the app's screens: a MutableLiveData with short accessors. */
open class MutableValue<T> : MutableLiveData<T>() {
    /** The current value. */
    fun d(): T? = value

    /** Sets the value on the main thread. */
    fun k(v: T?) {
        value = v
    }

    /** Posts the value from any thread. */
    fun i(v: T?) {
        postValue(v)
    }
}
