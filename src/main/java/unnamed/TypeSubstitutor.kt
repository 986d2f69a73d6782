/*
 * Substitutes types by looking up a KotlinType's constructor in a replacement map. get delegates
 * to getReplacement, which subclasses implement. The companion builds a map-backed implementation
 * whose flag is reported by isNullable. createType picks that map-backed form only when the
 * constructor's first parameter is reified; otherwise it returns an IndexedParametersSubstitution.
 */
package unnamed

abstract class TypeSubstitutor : TypeSubstitution() {
    override fun get(key: KotlinType): TypeProjection? =
        getReplacement(key.constructor)

    abstract fun getReplacement(key: TypeConstructor): TypeProjection?

    companion object {
        @JvmStatic
        fun create(substitutionContext: Map<TypeConstructor, TypeProjection>): TypeSubstitutor {
            return createWithFlag(substitutionContext, false)
        }

        // allowNullType defaults to false, so create, and createWithFlag called without a flag,
        // both give isNullable() false.
        fun createWithFlag(substitutionContext: Map<TypeConstructor, TypeProjection>, allowNullType: Boolean = false): TypeSubstitutor =
                MapTypeSubstitutor(substitutionContext, allowNullType)

        private class MapTypeSubstitutor(
                private val map: Map<TypeConstructor, TypeProjection>,
                private val flag: Boolean
        ) : TypeSubstitutor() {
            override fun isNullable() = flag

            override fun isEmpty() = map.isEmpty()

            override fun getReplacement(key: TypeConstructor): TypeProjection? {
                return map[key]
            }
        }

        fun createFromKotlinType(kotlinType: KotlinType): TypeSubstitution {
            return createType(kotlinType.constructor, kotlinType.arguments)
        }

        @JvmStatic
        fun createType(typeConstructor: TypeConstructor, arguments: List<TypeProjection>): TypeSubstitution {
            val parameters = typeConstructor.parameters

            val typeParameter = parameters.firstOrNull()

            return if (typeParameter != null && typeParameter.isReified) {
                // Pair each parameter's type with its argument, keyed by constructor
                val typeParameters = parameters.map(TypeParameterDescriptor::getDefaultType)
                // zip stops at the shorter list, so with two parameters and one argument only the
                // first parameter gets a replacement; duplicate constructors keep the last
                // argument.
                createWithFlag(typeParameters.map { it.constructor }.zip(arguments).toMap(), false)
            } else {
                IndexedParametersSubstitution(parameters, arguments)
            }
        }
    }
}
