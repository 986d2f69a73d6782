/*
 * Declares an empty abstract base class that gives subclasses no members or behaviour.
 */
package unnamed

abstract class AwardsConsumeBase
